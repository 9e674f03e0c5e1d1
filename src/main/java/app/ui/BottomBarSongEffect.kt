package app.ui

import androidx.compose.runtime.MutableState
import app.media.PlayInfo
import com.normedor.booster.engine.service.EqualizerService.LocalBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Polls the bound service so the bottom bar's play/pause state follows external players.
 */
internal fun BottomBarSongEffect(scope: CoroutineScope, stopPolling: MutableState<Boolean>, songInfoState: MutableState<PlayInfo>) {
    scope.launch {
        // Refreshes the playing flag every 200 ms until the flag is set or the service is unbound
        while (!stopPolling.value && LocalBinder.bound) {
            // copy() keeps title and other fields and replaces only playing, and assigning a new
            // value lets readers of the state see the change.
            songInfoState.value = songInfoState.value.copy(
                playing = LocalBinder.service.isMusicActive()
            )
            delay(200)
        }
    }
}
