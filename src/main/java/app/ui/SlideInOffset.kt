/*
 * Maps a size to offset (0, height); 400 px tall gives (0, 400).
 */
package app.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

internal val SlideInOffset = { it: IntSize ->
    IntOffset(
        x = 0,
        y = it.height
    )
}
