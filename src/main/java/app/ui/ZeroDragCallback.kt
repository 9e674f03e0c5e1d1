/*
 * Reports a zero drag fraction with the flag false when invoked.
 */
package app.ui

private class ZeroDragCallback(
    private val onDrag: (Float, Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() = onDrag(0f, false)
}
