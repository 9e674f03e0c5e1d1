package app.ui

/** Resets the drag state to zero. */
internal class ZeroDragNotify(
    private val onDrag: (Float, Boolean) -> Unit,
) : () -> Unit {
    /**
     * Reports fraction 0 with the flag false, unlike the drag handler's true.
     */
    override fun invoke() = onDrag(0f, false)
}
