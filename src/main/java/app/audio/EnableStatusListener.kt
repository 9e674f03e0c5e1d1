/*
 * Pushes an EnableStatusEvent into the owning EqualizerController's flow when an effect is enabled
 * or disabled, without the new state.
 */
package app.audio

import android.media.audiofx.AudioEffect

class EnableStatusListener(val owner: EqualizerController) :
    AudioEffect.OnEnableStatusChangeListener {


    override fun onEnableStatusChange(effect: AudioEffect?, enabled: Boolean) {
        owner.eventFlow.tryEmit(AudioEffectEvent.EnableStatusEvent(effect!!))

    }
}
