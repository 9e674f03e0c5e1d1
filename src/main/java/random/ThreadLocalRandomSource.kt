/*
 * Gives each thread its own Random, created the first time that thread calls nextRandom, so
 * threads never share one instance.
 */
package random

import java.util.Random

internal class ThreadLocalRandomSource : RandomSource() {
    private val randomHolder = RandomThreadLocal()
    override fun nextRandom(): Random {
        return randomHolder.get()
    }

    private class RandomThreadLocal : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }
}
