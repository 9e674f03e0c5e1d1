/*
 * Composes a single label in 16 sp medium-weight text, using the same 18 dp by 5 dp padding as the
 * preset names, accent-coloured when accented is true and white otherwise.
 */
package equalizer.widget

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.theme.ThemeColor

class SettingLabel(
    private val accented: Boolean,
    private val text: String
) {
    @Composable
    operator fun invoke() {
        val textColor = if (accented) ThemeColor.accent else Color.White
        val style = TextStyle(
            color = textColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
        // No maxLines or overflow is set here, so long text wraps instead of being cut.
        Text(text, Modifier.padding(horizontal = 18.dp, vertical = 5.dp), style = style)
    }

}
