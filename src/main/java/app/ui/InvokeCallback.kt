/*
 * Wraps a no-argument action as a callback object that runs it.
 */
package app.ui

private class InvokeCallback(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
