/*
 * Sets a screen's status bar colour and icon shade from a bit mask.
 */
package util

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Status-bar style of the edge-to-edge XML screens. mode is a set of flags: TRANSPARENT lets the
 * screen show through the status bar, DARK_ICONS draws its icons dark for a light screen.
 */
object ScreenStyle {
    const val DARK_ICONS = 2
    const val TRANSPARENT = 4

    @JvmStatic
    fun apply(activity: Activity, mode: Int) {
        val window = activity.window
        if (mode and TRANSPARENT != 0) window.statusBarColor = Color.TRANSPARENT
        // Always set, so a mode without DARK_ICONS forces light icons; mode 6 sets both flags, and
        // mode 2 gives dark icons on the current bar colour.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = mode and DARK_ICONS != 0
    }
}
