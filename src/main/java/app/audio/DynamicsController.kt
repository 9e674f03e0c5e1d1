/*
 * Implements the controller on DynamicsProcessing with a fixed ten-band equalizer whose bands are
 * set by bandFrequencies. initDynamicsProcessing builds a mono engine with pre-EQ, multiband
 * compressor and post-EQ stages; every band setting is written to both EQ stages through the
 * cached epEqualizer. Gains arrive as fractions and are scaled by 30 into dB. Bass boost uses
 * pre-EQ band 0 on API 34 and above and the shared BassBoost below it, and the virtualizer is used
 * only below API 34. sessionId must be set before initDynamicsProcessing, which must run before
 * any method that touches the engine or equalizer.
 */
package app.audio

import android.media.audiofx.DynamicsProcessing
import android.media.audiofx.Virtualizer
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import app.audio.AudioEffectController.ControllerHolder
import app.ui2.ResourceText
import com.kencao.volumebooster.app.R

@RequiresApi(Build.VERSION_CODES.P)
class DynamicsController : AudioEffectController {
    private lateinit var mDynamicsProcessing: DynamicsProcessing
    private lateinit var epEqualizer: DynamicsProcessing.Eq
    /**
     * Ten, taken from bandFrequencies; used as the band count of every stage and as the loop
     * bound.
     */
    private val bandCount = bandFrequencies.size
    /**
     * Null until setCustomPresets; applyPreset consults it only after the built-in table.
     */
    private var customPresets: Map<String, List<Int>>? = null

    override fun getBandCount(): Int {
        return bandCount
    }

    override fun setLoudnessGain(gain: Float) {
        runCatching {
            // Maps the fraction to dB of input gain on every channel, so 0.5 becomes 15 dB; any
            // failure, including a call before initDynamicsProcessing, is swallowed.
            mDynamicsProcessing.setInputGainAllChannelsTo(gain * 30)
        }
    }

    override fun setCustomPresets(presets: LinkedHashMap<String, List<Int>>) {
        customPresets = presets
    }

    override fun setVirtualizerStrength(strength: Float) {
        // Runs only below API 34, so on newer versions this call does nothing; it forces binaural
        // mode and maps 0.6 to strength 600.
        if (Build.VERSION_CODES.UPSIDE_DOWN_CAKE > Build.VERSION.SDK_INT) {
            runCatching {
                if (ControllerHolder.virtualizer.strengthSupported) {
                    ControllerHolder.virtualizer.setEnabled(true)
                    ControllerHolder.virtualizer.forceVirtualizationMode(Virtualizer.VIRTUALIZATION_MODE_BINAURAL)
                    ControllerHolder.virtualizer.setStrength((strength * 1000).toInt().toShort())
                }
            }
        }
    }

    override fun setBassBoostStrength(strength: Float) {
        if (Build.VERSION_CODES.UPSIDE_DOWN_CAKE <= Build.VERSION.SDK_INT) {
            // Reads channel 0's pre-EQ, sets band 0 (the 31 Hz band) to strength times 30 dB, so
            // 0.5 gives 15 dB, and writes it to all channels. This shares pre-EQ band 0 with
            // setBandLevel, so whichever runs later wins, and unlike the other branch, errors here
            // reach the caller.
            mDynamicsProcessing.getPreEqByChannelIndex(0).let { eq ->
                eq.getBand(0).setGain(strength * 30)
                mDynamicsProcessing.setPreEqAllChannelsTo(eq)
            }
        } else {
            // Below API 34 the shared BassBoost is used instead, with 0.5 becoming 500 on its 0 to
            // 1000 scale.
            runCatching {
                if (ControllerHolder.bassBoost.strengthSupported) {
                    ControllerHolder.bassBoost.setEnabled(true)
                    ControllerHolder.bassBoost.setStrength((strength * 1000).toInt().toShort())
                }
            }
        }
    }

    /**
     * Read only by initDynamicsProcessing, so it must be set before that call for the engine to
     * attach to the intended audio session.
     */
    var sessionId = 0


    /**
     * Builds a one-channel config with ten-band pre-EQ, multiband compressor and post-EQ stages
     * and no limiter, then creates and enables the engine at priority 0 on sessionId. Next it
     * gives the cached equalizer each band's cutoff in Hz (band 5 gets 1000) and copies it to both
     * EQ stages; a failure there is only logged, and the engine stays enabled.
     */
    fun initDynamicsProcessing() {


        // 配置 DynamicsProcessing
        val config = DynamicsProcessing.Config.Builder(
            DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION, // 配置变体
            1, // 使用的通道数为单声道
            true, bandCount, // PreEq 阶段频段数
            true, bandCount, // MbC 阶段频段数
            true, bandCount, // PostEq 阶段频段数
            false // 不使用 Limiter 阶段
        )
            .build()

        // 初始化 DynamicsProcessing
        mDynamicsProcessing = DynamicsProcessing(0, sessionId, config)
        mDynamicsProcessing.setEnabled(true)
        // 配置 PreEq/PostEq 阶段的均衡器
        epEqualizer = DynamicsProcessing.Eq(true, true, bandCount)
        epEqualizer.setEnabled(true)

        // 设置每个频段的截止频率
        try {
            for (i in 0 until bandCount) {
                epEqualizer.getBand(i).cutoffFrequency = bandFrequencies[i].toFloat()
            }
            mDynamicsProcessing.setPreEqAllChannelsTo(epEqualizer)
            mDynamicsProcessing.setPostEqAllChannelsTo(epEqualizer)
        } catch (e: Exception) {
            Log.e("DynamicsProcessingSample", "initDynamicsProcessing failed:$e")
            e.printStackTrace()
        }

    }


    /**
     * Enables the band and sets its gain in the cached equalizer to gain times 30 dB, so 0.2 gives
     * 6 dB, then copies that band to the pre- and post-EQ of every channel. Only
     * UnsupportedOperationException is caught, so a call before initDynamicsProcessing throws
     * UninitializedPropertyAccessException to the caller.
     */
    override fun setBandLevel(gain: Float, band: Int) {
        try {
            epEqualizer.getBand(band).setEnabled(true)
            epEqualizer.getBand(band).apply {
                // 设置滤波器的增益值
                setGain(gain * 30)
            }
            mDynamicsProcessing.setPreEqBandAllChannelsTo(band, epEqualizer.getBand(band))
            mDynamicsProcessing.setPostEqBandAllChannelsTo(band, epEqualizer.getBand(band))
        } catch (e: UnsupportedOperationException) {
            Log.e("DynamicsProcessingSample", "setEqBandGain failed:$e")
            e.printStackTrace()
        }

    }


    /**
     * No current preset is tracked, so this returns the fixed custom label every time, even after
     * applyPreset.
     */
    override fun getCurrentPresetName(): String {
        return "自定义"
    }

    /**
     * Lists only the built-in names in table order, building a new list on each call; custom
     * preset names are left out.
     */
    override fun getPresetNames(): ArrayList<String> {
        val arrayList = arrayListOf<String>()
        presets.forEach {
            arrayList.add(it.first)
        }
        return arrayList
    }

    /**
     * Reads the cached equalizer, not the engine, and truncates the dB gain: after
     * setBandLevel(0.25f, 1) it returns 7 for 7.5 dB. Bass boost on API 34+ bypasses the cache, so
     * band 0 reads back the last setBandLevel value.
     */
    override fun getBandLevel(band: Int): Int {
        return epEqualizer.getBand(band).gain.toInt()
    }

    /**
     * Looks in the built-in table first and then in the custom map, so a custom preset sharing a
     * built-in name is never used; with no match nothing changes and false is returned.
     */
    override fun applyPreset(name: String): Boolean {
        val preset = presets.find { it.first == name }
            ?: customPresets?.get(name)?.toIntArray()?.let { Pair(name, it) }
        if (preset != null) {
            epEqualizer.setEnabled(true)
            // Levels are divided by 30 so setBandLevel multiplies them back to dB: level 6
            // becomes +6 dB. A preset with fewer than ten levels leaves the remaining bands
            // unchanged.
            preset.second.forEachIndexed { index, level ->
                setBandLevel(level / 30f, index)
            }
        }
        return preset != null
    }

    companion object {
        /**
         * Display labels, in the same order as bandFrequencies.
         */
        private val bandLabels =
            arrayOf("31HZ", "62HZ", "125HZ", "250HZ", "500HZ", "1KHZ", "2KHZ", "4KHZ", "8KHZ", "16KHZ").toList()
        /**
         * Cutoff in Hz of each band from low to high; its size fixes bandCount.
         */
        private val bandFrequencies = intArrayOf(31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000)

        /**
         * Built-in presets, each pairing a localized name with ten levels, one per band, that
         * applyPreset turns into dB.
         */
        private val presets: List<Pair<String, IntArray>> = listOf(
            Pair(
                ResourceText.stringOf(R.string.classical),
                intArrayOf(0, 0, 0, 0, 0, 0, -6, -6, -6, -7)
            ),
            Pair(
                ResourceText.stringOf(R.string.dance),
                intArrayOf(8, 6, 2, 0, 0, -4, -6, -6, 0, 0)
            ),
            Pair(
                ResourceText.stringOf(R.string.flat),
                intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
            ),
            Pair(
                ResourceText.stringOf(R.string.jazz),
                intArrayOf(3, 3, 1, 2, -1, -1, 0, 1, 2, 4)
            ),
            Pair(
                ResourceText.stringOf(R.string.pop),
                intArrayOf(-1, 0, 0, 1, 4, 3, 1, 0, -1, 1)
            ),
            Pair(
                ResourceText.stringOf(R.string.rock),
                intArrayOf(5, 2, -3, -6, -3, 3, 6, 8, 8, 8)
            ),
            Pair(
                ResourceText.stringOf(R.string.on_site),
                intArrayOf(-4, 0, 5, 6, 7, 6, 3, 2, 1, 0)
            ),
            Pair(
                ResourceText.stringOf(R.string.club),
                intArrayOf(0, 0, 2, 6, 6, 6, 2, 0, 0, 0)
            ),
            Pair(
                ResourceText.stringOf(R.string.bass),
                intArrayOf(6, 4, 6, 2, 0, 0, 0, 0, 0, 0)
            ),
            Pair(
                ResourceText.stringOf(R.string.treble),
                intArrayOf(9, 9, 9, 5, 0, 4, 11, 11, 11, 11)
            ),
            Pair(
                ResourceText.stringOf(R.string.heavy_metal),
                intArrayOf(-2, 5, 4, -2, -2, -1, 2, 3, 1, 4)
            ),
            Pair(
                ResourceText.stringOf(R.string.strong),
                intArrayOf(10, 10, 5, -5, -3, 2, 8, 10, 11, 12)
            ),
            Pair(
                ResourceText.stringOf(R.string.gentle),
                intArrayOf(2, 0, -2, -4, -2, 2, 5, 7, 8, 9)
            ),
            Pair(
                ResourceText.stringOf(R.string.blues),
                intArrayOf(2, 6, 4, 0, -2, -1, 2, 2, 1, 3)
            ),
            Pair(
                ResourceText.stringOf(R.string.folk),
                intArrayOf(0, 3, 0, 0, 1, 4, 5, 3, 0, 1)
            ),
            Pair(
                ResourceText.stringOf(R.string.gather),
                intArrayOf(6, 6, 0, 0, 0, 0, 0, 0, 6, 6)
            )
        )
    }

    /**
     * Returns the fixed labels regardless of engine state, so it works before
     * initDynamicsProcessing.
     */
    override fun getBandLabels(): List<String> {
        return bandLabels
    }
}
