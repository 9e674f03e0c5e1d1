/*
 * Gives an offset with zero x and y equal to the size's height.
 */
package app.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

private object HeightToOffsetC : (IntSize) -> IntOffset {
    override fun invoke(fullSize: IntSize): IntOffset = IntOffset(0, fullSize.height)
}
