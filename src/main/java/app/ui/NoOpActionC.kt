/*
 * Callback with no arguments; invoking it does nothing at all.
 */
package app.ui

private object NoOpActionC : () -> Unit {
    override fun invoke() = Unit
}
