/*
 * Zero-argument callback whose invocation has no effect and returns Unit.
 */
package app.ui

private object NoOpActionB : () -> Unit {
    override fun invoke() = Unit
}
