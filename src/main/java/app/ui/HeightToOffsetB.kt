/*
 * Maps a size to an offset shifted down by its full height.
 */
package app.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

private object HeightToOffsetB : (IntSize) -> IntOffset {
    override fun invoke(fullSize: IntSize): IntOffset = IntOffset(0, fullSize.height)
}
