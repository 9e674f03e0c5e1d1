/*
 * Maps a size to offset (0, height), the same as SlideInOffset.
 */
package app.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

internal val SlideOutOffset = { it: IntSize ->
    IntOffset(
        x = 0,
        y = it.height
    )
}
