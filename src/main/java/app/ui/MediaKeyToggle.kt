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
class MediaKeyToggle(
    private val preset: MutableState<PlayInfo>,
    private val selectedPlayer: MutableState<PlayerAppInfo?>,
    private val showOpenYtmPrompt: MutableState<Boolean>
) : () -> Unit {
    /**
     * Case order matters. A playing preset wins, and the prompt shows only when every other case
     * fails, even while the service is unbound.
     */
    override fun invoke() {
        when {
            preset.value.playing -> {
                if (!EqualizerService.LocalBinder.bound) return
            }
            selectedPlayer.value != null || preset.value.title != "None" -> {
                if (!EqualizerService.LocalBinder.bound) return
            }
            else -> {
                showOpenYtmPrompt.value = true
                return
            }
        }
        val audioManager = EqualizerService.LocalBinder.service
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The down event followed by the up event makes one key press. The service is reached only
        // after the bound check.
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS))
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS))
    }
}
