/*
 * Turns the music volume steps reported through VolumeChangeCallback into fractions pushed to a
 * shared flow.
 */
package observer

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import com.normedor.booster.engine.service.EqualizerService
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Follows the system music volume, wherever it is changed, and emits it into [flow] as a share of
 * the maximum volume.
 */
class SystemVolumeObserver(service: EqualizerService, private val flow: MutableSharedFlow<Float>) {
    val context: Context = service
    val audioManager = service.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    var contentObserver: ContentObserver? = null

    fun publish(volume: Int) {
        // Step 9 of a maximum of 15, for example, emits 0.6; tryEmit never waits, so a value the
        // flow has no room for is dropped.
        flow.tryEmit(volume.toFloat() / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
    }
}
