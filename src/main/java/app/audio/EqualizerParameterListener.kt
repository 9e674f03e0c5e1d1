/*
 * Reports equalizer parameter changes to the owning EqualizerController's flow as a ParameterEvent
 * built from the effect alone; status, param, band and value are not passed on.
 */
package app.audio

import android.media.audiofx.Equalizer

class EqualizerParameterListener(val owner: EqualizerController) : Equalizer.OnParameterChangeListener {

    override fun onParameterChange(
        effect: Equalizer?,
        status: Int,
        param: Int,
        band: Int,
        value: Int
    ) {
        owner.eventFlow.tryEmit(AudioEffectEvent.ParameterEvent(
            effect = effect!!
        ))
    }
}
