/*
 * A callback taking no arguments that does nothing when invoked.
 */
package app.ui

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
