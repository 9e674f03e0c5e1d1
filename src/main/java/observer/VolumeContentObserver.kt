/*
 * Turns settings change notices into music volume reports, filtered against the last step seen.
 */
package observer

import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler

/**
 * Watches the system settings, where every volume change lands, and reports the music volume when
 * it differs from the last one seen.
 */
class VolumeContentObserver(
    handler: Handler,
    private val audioManager: AudioManager,
    private val callback: VolumeChangeCallback,
) : ContentObserver(handler) {
    /**
     * Seeded at construction, so the first notice is reported only if the volume has really
     * changed since then.
     */
    private var lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

    override fun onChange(selfChange: Boolean) {
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Notices for other settings or streams leave the step unchanged and are dropped: 7 then 8
        // reports 8, while 7 then 7 reports nothing.
        if (volume != lastVolume) {
            lastVolume = volume
            callback(volume)
        }
    }
}
