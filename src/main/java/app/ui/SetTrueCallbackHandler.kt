/*
 * Like SetTrueCallback: calls its callback with true when invoked.
 */
package app.ui

class SetTrueCallbackHandler(
    private val onConfirm: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        onConfirm(true)
    }
}
