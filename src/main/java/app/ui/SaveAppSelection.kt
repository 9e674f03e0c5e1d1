/*
 * Selects a player app: sets the state, saves package name and app name joined by a comma, then
 * calls onDone.
 */
package app.ui

import androidx.compose.runtime.MutableState
import appcache.AppSettings
import app.media.PlayerAppInfo

class SaveAppSelection(
    private val selectionState: MutableState<PlayerAppInfo?>,
    private val app: PlayerAppInfo,
    private val onDone: () -> Unit
) : () -> Unit {

    override fun invoke() {
        selectionState.value = app
        // apply writes asynchronously, so onDone may run before it reaches disk.
        AppSettings.getPreferences()
            .edit()
            .putString(
                AppSettings.currentPlayerPref.key,
                app.packageName + "," + app.name
            )
            .apply()
        onDone()
    }
}
