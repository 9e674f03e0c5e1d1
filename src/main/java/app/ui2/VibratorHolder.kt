/*
 * Fetches the system default vibrator from the app context once, on first access.
 */
package app.ui2

import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager
import core.AppContext

internal object VibratorHolder {
    val vibrator: Vibrator by lazy {
        // From API 31 it comes through VibratorManager; older versions use the deprecated direct
        // vibrator service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vm =
                AppContext.context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vm.defaultVibrator
        } else {
            @Suppress("DEPRECATION") AppContext.context
                .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    }
}
