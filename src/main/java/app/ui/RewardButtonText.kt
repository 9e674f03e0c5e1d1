/*
 * Shows a reward dialog button label in the theme button color; unlike the rate label, it never
 * dims.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import app.theme.ThemeColor

@Composable
fun RowScope.RewardButtonText(
    text: String,
    textStyle: TextStyle
) {
    Text(
        text = text,
        style = textStyle,
        color = ThemeColor.buttonText
    )
}
