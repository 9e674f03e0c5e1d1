/*
 * A singleton no-argument callback whose invocation does nothing and returns Unit.
 */
package app.ui

object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
