/*
 * Sends a media-next key press through the bound service's AudioManager, unless no media appears
 * to be known, in which case it sets a visibility flag instead.
 */
package app.ui

import android.content.Context
import android.media.AudioManager
import android.view.KeyEvent
import app.media.PlayInfo
import app.media.PlayerAppInfo
import com.normedor.booster.engine.service.EqualizerService.LocalBinder

internal class SkipTrackAction(
    private val songInfoState: androidx.compose.runtime.MutableState<PlayInfo>,
    private val playerInfoState: androidx.compose.runtime.MutableState<PlayerAppInfo?>,
    private val visibleState: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!LocalBinder.bound) return
        //没有媒体广播
        if (!songInfoState.value.playing && playerInfoState.value == null
            && songInfoState.value.title == "None"
        ) {
            // Reached only when all three checks hold; a paused track titled "Song" with no player
            // info still gets the next key.
            visibleState.value = true
            return
        }
        (LocalBinder.service.getSystemService(Context.AUDIO_SERVICE) as AudioManager).apply {
            // DOWN then UP of KEYCODE_MEDIA_NEXT make one full key press.
            val next = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)
            dispatchMediaKeyEvent(next)
            val nextUp = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)
            dispatchMediaKeyEvent(nextUp)
        }
    }
}
