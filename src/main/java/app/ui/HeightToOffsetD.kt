/*
 * Converts a size into an offset pushed down by exactly its height.
 */
package app.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

private object HeightToOffsetD : (IntSize) -> IntOffset {
    override fun invoke(fullSize: IntSize): IntOffset = IntOffset(0, fullSize.height)
}
