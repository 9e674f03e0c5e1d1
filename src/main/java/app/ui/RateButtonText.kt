/*
 * Shows the rate dialog's button label in the theme button color, or dimmed white when no rating
 * is set.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.ThemeColor

@Composable
fun RowScope.RateButtonText(
    text: String,
    textStyle: TextStyle,
    ratingState: MutableState<Int>
) {
    // A negative value dims the label to 35 percent opacity; zero, the first star, already counts
    // as chosen.
    val textColor = if (ratingState.value >= 0) {
        ThemeColor.buttonText
    } else {
        Color.White.copy(alpha = 0.35f)
    }

    Text(
        text = text,
        style = textStyle,
        color = textColor
    )
}
