/*
 * Hands out the calling thread's ThreadLocalRandom afresh on every access.
 */
package random2

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomSource

class ThreadLocalRandomSource : RandomSource() {

    override val random: Random
        get() = ThreadLocalRandom.current()
}
