/*
 * Relays control-status changes into ControllerHolder.eventFlow; setup registers it on the shared
 * BassBoost, and the granted flag is not passed on.
 */
package app.audio

import android.media.audiofx.AudioEffect
import app.audio.AudioEffectController.ControllerHolder

internal class ControlStatusListener : AudioEffect.OnControlStatusChangeListener {
    override fun onControlStatusChange(effect: AudioEffect?, controlGranted: Boolean) {
        ControllerHolder.eventFlow.tryEmit(
            AudioEffectEvent.ControlStatusEvent(
                effect = effect!!
            )
        )
    }
}
