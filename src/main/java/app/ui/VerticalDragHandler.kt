/*
 * Turns each vertical drag amount into a fraction of the input area's height and reports it with
 * true.
 */
package app.ui

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

internal class VerticalDragHandler(
    private val onDrag: (Float, Boolean) -> Unit,
    private val scope: PointerInputScope,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, amount: Float) {
        // Negated, so an amount of -50 on height 500 yields 0.1.
        val totalDy = -amount
        val fraction = totalDy / scope.size.height
        onDrag(fraction, true)
    }
}
