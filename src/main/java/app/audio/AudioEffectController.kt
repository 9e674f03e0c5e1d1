/*
 * Defines the operations shared by the equalizer-based and dynamics-based controllers, and a
 * process-wide holder for one BassBoost and one Virtualizer. setup creates both effects on an
 * audio session and registers listeners that push their callbacks into eventFlow, so collectors
 * see events from whichever effect reported last.
 */
package app.audio

import android.media.audiofx.BassBoost
import android.media.audiofx.Virtualizer
import kotlinx.coroutines.flow.MutableSharedFlow
import java.lang.ref.WeakReference

interface AudioEffectController {
    fun getBandCount(): Int

    fun getBandLabels(): List<String>

    fun setVirtualizerStrength(strength: Float)

    fun setBassBoostStrength(strength: Float)

    fun applyPreset(name: String): Boolean

    /**
     * Gain is a fraction that each implementation scales to its own units; band is the zero-based
     * band index.
     */
    fun setBandLevel(gain: Float, band: Int)

    fun getBandLevel(band: Int): Int

    fun getPresetNames(): ArrayList<String>

    fun getCurrentPresetName(): String

    fun setCustomPresets(presets: LinkedHashMap<String, List<Int>>)

    fun setLoudnessGain(gain: Float)

    /**
     * Process-wide holder shared by both controllers. setup must run before any bassBoost or
     * virtualizer access, or lateinit throws.
     */
    companion object ControllerHolder {

        private val controlStatusListener = ControlStatusListener()
        private val parameterListener = BassBoostParameterListener()
        private val virtualizerListener = VirtualizerParameterListener()
        lateinit var bassBoost: BassBoost
        lateinit var virtualizer: Virtualizer
        // Replays the latest event to new collectors; the listeners emit with tryEmit, so the
        // audio callback never suspends.
        val eventFlow: MutableSharedFlow<AudioEffectEvent> = MutableSharedFlow(replay = 1)

        var controllerRef = WeakReference<AudioEffectController?>(null)
        fun setup(priority: Int, sessionId: Int) {
            bassBoost = BassBoost(0, sessionId)
            bassBoost.setControlStatusListener(controlStatusListener)
            bassBoost.setParameterListener(parameterListener)

            virtualizer = Virtualizer(priority, sessionId)
            virtualizer.setParameterListener(virtualizerListener)

        }
    }
}
