/*
 * Implements the previous-track button as a function object. From the shared Compose states, it
 * decides between prompting for a player and sending a media key through the bound equalizer
 * service.
 */
package app.ui

import android.content.Context
import android.media.AudioManager
import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import app.media.PlayInfo
import app.media.PlayerAppInfo
import com.normedor.booster.engine.service.EqualizerService

/**
 * Sends a paired previous-track media key through the equalizer service's audio manager.
 * Shows the prompt instead when nothing is playing, no player is selected and the title is "None";
 * does nothing while the service is not bound.
 */
class PreviousTrackAction(
    private val songInfo: MutableState<PlayInfo>,
    private val selectedPlayer: MutableState<PlayerAppInfo?>,
    private val showPlayerChoice: MutableState<Boolean>
) : () -> Unit {
    /**
     * Case order matters. A playing song wins, and the prompt shows only when every other case
     * fails, even while the service is unbound.
     */
    override fun invoke() {
        when {
            songInfo.value.playing -> {
                if (!EqualizerService.LocalBinder.bound) return
            }
            // Reached only when nothing is playing. Either a chosen player or any title but "None"
            // counts as something to skip back in, so no player with the title "Song" still sends
            // the key.
            selectedPlayer.value != null || songInfo.value.title != "None" -> {
                if (!EqualizerService.LocalBinder.bound) return
            }
            else -> {
                showPlayerChoice.value = true
                return
            }
        }
        val audioManager = EqualizerService.LocalBinder.service
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The down event followed by the up event makes one key press. The service is reached only
        // after the bound check.
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS))
        // The key goes to whichever app the system routes media keys to; selectedPlayer only
        // decides whether the press is sent, not where it goes.
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS))
    }
}
