/*
 * Event types that effect listeners push into the flows, one each for control-status, parameter
 * and enable-status changes, each built around the reporting effect.
 */
package app.audio

import android.media.audiofx.AudioEffect

sealed class AudioEffectEvent {

    class ControlStatusEvent(
        val effect: AudioEffect
    ) : AudioEffectEvent()


    class ParameterEvent : AudioEffectEvent {
        constructor(effect: AudioEffect) : super()

        constructor(
            effect: AudioEffect,
            status: Int,
            param: Int,
            value: Int
        ) : super()
    }


    class EnableStatusEvent(
        val effect: AudioEffect
    ) : AudioEffectEvent()




}
