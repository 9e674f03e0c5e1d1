/*
 * A click modifier with a gray ripple; the ripple radius defaults to unspecified, so the ripple
 * chooses its own size.
 */
package app.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

fun Modifier.rippleClickable(
    radius: Dp = Dp.Unspecified,
    onClick: () -> Unit
): Modifier = composed {
    // Remembered inside composed, so each modified element keeps the same interaction source
    // across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val indication = ripple(
        radius = radius,
        color = Color.Gray
    )

    clickable(
        interactionSource = interactionSource,
        indication = indication,
        onClick = onClick
    )
}
