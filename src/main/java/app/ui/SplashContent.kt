/*
 * Wraps the splash surface content in the app theme, passing the activity and tips flag through
 * unchanged.
 */
package app.ui

import androidx.compose.runtime.Composable
import com.normedor.booster.ui.SplashActivity
import app.theme.AppTheme

@Composable
fun SplashContent(activity: SplashActivity, showTips: Boolean) {
    AppTheme {
        SplashSurfaceContent(activity, showTips)
    }
}
