/*
 * Adapts a Boolean callback into a no-argument action that passes true.
 */
package app.ui

class SetTrueCallback(
    private val onTrue: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        onTrue(true)
    }
}
