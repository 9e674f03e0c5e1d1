/*
 * Sets the shared flag to true first, so it stays set even if onInvoke throws.
 */
package app.ui

internal class FlagThenInvoke(
    private val flag: kotlin.jvm.internal.Ref.BooleanRef,
    private val onInvoke: () -> Unit
) : () -> Unit {
    override fun invoke() {
        flag.element = true
        onInvoke()
    }
}
