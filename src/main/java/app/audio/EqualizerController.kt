/*
 * Implements the controller on the platform Equalizer plus a LoudnessEnhancer held here, and on
 * the shared BassBoost and Virtualizer in ControllerHolder. Band gains arrive as fractions of the
 * equalizer's top band level and loudness as a fraction of 7000 mB. Its three listeners report to
 * this instance's own replayed flow, not the shared one. equalizer and loudnessEnhancer are never
 * assigned here, so callers must set them before use.
 */
package app.audio

import android.media.audiofx.Equalizer
import android.media.audiofx.LoudnessEnhancer
import android.util.Log
import app.audio.AudioEffectController.ControllerHolder
import kotlinx.coroutines.flow.MutableSharedFlow

class EqualizerController : AudioEffectController {

    lateinit var equalizer: Equalizer
    lateinit var loudnessEnhancer: LoudnessEnhancer
    private val targetGainScale = 7000.0f
    @JvmField
    val presetNames = ArrayList<String>() // 预设列表
    /**
     * Replays the last event to new collectors; only the three listeners below feed it.
     */
    val eventFlow = MutableSharedFlow<AudioEffectEvent>(replay = 1)

    val controlStatusForwarder = ControlStatusForwarder(this)
    val parameterListener =
        EqualizerParameterListener(this)

    val enableStatusListener =
        EnableStatusListener(this)

    override fun setLoudnessGain(gain: Float) {
        runCatching {
            loudnessEnhancer.setEnabled(true)
            // Scales the fraction by 7000 mB, so 0.5 targets 3500 mB; failures are swallowed.
            loudnessEnhancer.setTargetGain((targetGainScale * gain).toInt())
        }
    }

    private var presetLevels: Map<String, List<Int>>? = null

    override fun setCustomPresets(presets: LinkedHashMap<String, List<Int>>) {
        this.presetLevels = presets
    }

    override fun setVirtualizerStrength(strength: Float) {
        runCatching {
            // Same scale as the bass boost: 0.6 maps to 600 on the 0 to 1000 scale.
            if (ControllerHolder.virtualizer.strengthSupported) {
                ControllerHolder.virtualizer.setEnabled(true)
                ControllerHolder.virtualizer.setStrength((1000 * strength).toInt().toShort())
            }
        }
    }

    override fun setBandLevel(gain: Float, band: Int) {
        // Scales the fraction by the top of the band level range: with a top of 1500 mB, 0.4 gives
        // 600 mB. Failures are logged, not thrown.
        val level = ((equalizer.getBandLevelRange().last().toFloat() * gain).toInt().toShort())
        runCatching { equalizer.setBandLevel(band.toShort(), level) }
            .onFailure{
                Log.e("************", "setBandLevel: ${gain * 5}" , it)
            }


    }
    override fun getBandCount(): Int {
        return equalizer.numberOfBands.toInt()
    }
    override fun setBassBoostStrength(strength: Float) {
        runCatching {
            // Enables the shared BassBoost and maps 0.5 to 500 on its 0 to 1000 scale; nothing
            // happens if strength is unsupported, and errors are swallowed.
            if (ControllerHolder.bassBoost.strengthSupported) {
                ControllerHolder.bassBoost.setEnabled(true)
                ControllerHolder.bassBoost.setStrength((1000 * strength).toInt().toShort())
            }
        }
    }
    override fun getBandLabels(): List<String> {
        // Center frequency comes in millihertz; from 1000 Hz up it prints whole kHz by integer
        // division, so 14000000 gives 14KHZ and 60000 gives 60HZ.
        return 0.until(getBandCount()).map { band ->
            "${with(equalizer) {
                if (getCenterFreq(band.toShort()) / 1000 >= 1000){
                    "${(getCenterFreq(band.toShort()) / 1000) / 1000}KHZ"
                } else{
                    "${getCenterFreq(band.toShort()) / 1000}HZ"
                }
            }}"
        }
    }

    /**
     * A built-in name switches the equalizer to that preset and returns true even if usePreset
     * fails. Otherwise custom levels are applied band by band divided by 30, so 6 becomes 0.2 of
     * the top level; a list shorter than the band count stops at the missing index and returns
     * false after the earlier bands were set.
     */
    override fun applyPreset(name: String): Boolean {
        val preset = presetNames.indexOf(name)
        if (preset != -1) {
            runCatching {
                equalizer.setEnabled(true)
                equalizer.usePreset(preset.toShort())
            }
        } else {
            runCatching {
                presetLevels?.get(name)?.let { levels ->
                    for (band in 0 until getBandCount()) {
                        setBandLevel(levels[band].toFloat() / 30, band)
                    }
                    return true
                }
            }
            return false
        }
        return true
    }

    override fun getBandLevel(band: Int): Int {
        // Returns the raw band level in millibels, not the gain fraction taken by setBandLevel.
        return equalizer.getBandLevel(band.toShort()).toInt()
    }

    override fun getPresetNames(): ArrayList<String> {
        return presetNames
    }

    override fun getCurrentPresetName(): String {
        // An index of -1 means no preset is active, so the fixed custom label is returned.
        return if (equalizer.currentPreset.toInt() == -1) "自定义" else presetNames[equalizer.currentPreset.toInt()]
    }

}
