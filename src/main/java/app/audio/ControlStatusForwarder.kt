/*
 * Relays control-status changes into the owning EqualizerController's own flow rather than the
 * shared one; the granted flag is dropped.
 */
package app.audio

import android.media.audiofx.AudioEffect

class ControlStatusForwarder(val owner: EqualizerController) : AudioEffect.OnControlStatusChangeListener {
    override fun onControlStatusChange(effect: AudioEffect?, controlGranted: Boolean) {
        owner.eventFlow.tryEmit(AudioEffectEvent.ControlStatusEvent(effect!!))
    }
}
