/*
 * Adds a click handler to a modifier that shows no ripple or other press indication.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.noRippleClickable(
    enabled: Boolean,
    onClickLabel: String,
    onClick: () -> Unit
): Modifier {
    // composed gives each element using the modifier its own remembered interaction source.
    return this.composed {
        val interactionSource = remember<MutableInteractionSource> {
            MutableInteractionSource()
        }

        // indication = null is what drops the ripple; role stays null.
        this.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = null,
            onClick = onClick
        )
    }
}
