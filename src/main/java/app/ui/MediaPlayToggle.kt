/*
 * Toggles playback by sending a pause or play key press through the bound service's AudioManager,
 * then checks after a delay whether the playing state changed. If it did not, it sets a visibility
 * flag when no player is known, or else opens that player's app, falling back to the system music
 * player.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.provider.MediaStore
import android.view.KeyEvent
import android.widget.Toast
import core.AppContext
import app.media.PlayerAppInfo
import com.normedor.booster.engine.service.EqualizerService.LocalBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MediaPlayToggle(
    private val scope: CoroutineScope,
    private val playerInfoState: androidx.compose.runtime.MutableState<PlayerAppInfo?>,
    private val visibleState: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Every step below goes through LocalBinder.service, so nothing is sent without a bound
        // service.
        if (!LocalBinder.bound) return
        // Captured before the key is sent, so the delayed check compares against the state from
        // before the toggle.
        val play = LocalBinder.service.isMusicActive()
        with(LocalBinder.service) {
            val mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val playing = isMusicActive()
            val keyEvent = if (playing) KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)
            else KeyEvent(
                KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_MEDIA_PLAY
            )
            mAudioManager.dispatchMediaKeyEvent(keyEvent)
            // The matching UP event completes the press started by the DOWN event.
            val keyEventUp = if (playing) KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE)
            else KeyEvent(
                KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_MEDIA_PLAY
            )
            mAudioManager.dispatchMediaKeyEvent(keyEventUp)
            with(scope) {
                launch {
                    // Waits longer after sending pause (1500 ms) than after sending play (500 ms)
                    // before checking.
                    delay(if (play) 1500 else 500)
                    //如果播放状态没有改变
                    if (LocalBinder.service.isMusicActive() == play) {
                        // Example: paused before, still not active after 500 ms and no player
                        // info, so only visibleState becomes true.
                        if (playerInfoState.value == null) {
                            visibleState.value = true
                            return@launch
                        }
                        val context = LocalBinder.service
                        val playerInfo = playerInfoState.value
                        try {
                            var intent: Intent? = playerInfo?.let {
                                context.packageManager.getLaunchIntentForPackage(it.packageName)
                            } //App播放器
                            if (intent == null) {
                                intent = Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER) //系统播放器
                            }
                            // Assignment replaces any flags the launch intent had; the new-task
                            // flag lets a non-Activity context start it.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Toast.makeText(
                                AppContext.context,
                                "not found player",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        }
    }
}
