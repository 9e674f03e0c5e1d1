/*
 * Relays Virtualizer parameter changes into ControllerHolder.eventFlow as ParameterEvents,
 * widening the Short value to Int; setup registers it on the shared Virtualizer, and tryEmit keeps
 * the callback from suspending.
 */
package app.audio

import android.media.audiofx.Virtualizer
import app.audio.AudioEffectController.ControllerHolder

internal class VirtualizerParameterListener : Virtualizer.OnParameterChangeListener {
    override fun onParameterChange(
        effect: Virtualizer?,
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
