/*
 * Holds the app's fixed colour values and builds a dark Material 3 scheme from them. AppTheme
 * wraps content in MaterialTheme with that scheme, so Material components pick up the cyan primary
 * and the dark background and text colours without each screen passing them in. Screens such as
 * the bottom bar, the dialogs and the drawer also read the other ThemeColor values directly.
 */
package app.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** The app's colours: a dark ground, cyan for what is on or active, yellow for what is chosen. */
object ThemeColor {
    val background = Color(0xFF14161F)
    val dialogBackground = Color(0xFF23263A)
    val textColor = Color(0xFFD5D5D6)
    val labelColor = Color(0xFFA7A9B4)
    val accentColor = Color(0xFF25ECEE)
    val accent = Color(0xFFE8FF00)
    val buttonText = Color(0xFF192379)
    val enabledBrush = Brush.horizontalGradient(listOf(Color(0xFF25ECEE), Color(0xFF8FF7A7)))
    val disabledBrush = Brush.horizontalGradient(listOf(Color(0xFF5A5D6A), Color(0xFF6E717E)))
    // The volume tab: title gradient, slider track and knob, spectrum bars
    val Gradient = Brush.verticalGradient(listOf(Color(0x4FE9E9E9), Color(0xFFD8D8D8)))
    /**
     * For Java the getter is named getAccentShade, because the getters of Accent and accent would
     * otherwise both be called getAccent.
     */
    @get:JvmName("getAccentShade")
    val Accent = Color(0xFF2A2E42)
    val Ring = Color(0xFF25ECEE)
    val Track = Color(0x14FFFFFF)
    val Bar = Color(0xFF25ECEE)
}

/**
 * Colours not set here keep the darkColorScheme defaults.
 */
val appColorScheme = darkColorScheme(
    primary = ThemeColor.accentColor,
    background = ThemeColor.background,
    surface = ThemeColor.background,
    onBackground = ThemeColor.textColor,
    onSurface = ThemeColor.textColor,
)

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = appColorScheme, content = content)
}
