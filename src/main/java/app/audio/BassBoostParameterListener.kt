/*
 * Relays BassBoost parameter changes into ControllerHolder.eventFlow as ParameterEvents, widening
 * the Short value to Int; setup registers it on the shared BassBoost, and tryEmit keeps the
 * callback from suspending.
 */
package app.audio

import android.media.audiofx.BassBoost
import app.audio.AudioEffectController.ControllerHolder

internal class BassBoostParameterListener : BassBoost.OnParameterChangeListener {
    override fun onParameterChange(
        effect: BassBoost?,
        status: Int,
        param: Int,
        value: Short
    ) {
        ControllerHolder.eventFlow.tryEmit(
            AudioEffectEvent.ParameterEvent(
                effect = effect!!,
                status = status,
                param = param,
                value = value.toInt()
            )
        )
    }
}
