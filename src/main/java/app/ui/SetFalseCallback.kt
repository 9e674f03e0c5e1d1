/*
 * Adapts a Boolean callback into a no-argument action that passes false.
 */
package app.ui

class SetFalseCallback(
    private val onClose: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        onClose(false)
    }
}
