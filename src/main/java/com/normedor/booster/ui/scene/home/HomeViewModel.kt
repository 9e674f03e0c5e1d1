/*
 * Holds the home screen's Compose state and turns user actions into calls on the bound equalizer
 * service, so LocalBinder.service must be usable when it is created. The init block reads the
 * current preset name and music volume, then collects the service's meter flow to keep
 * systemVolume in step. dispatch maps rotation to loudness gain, volume fractions to stream
 * volume, and preset picks to a volume and gain pair from PresetTable, where a second value up to
 * 1 is a volume fraction and above 1 adds gain. Preset picks also toggle a timed auto-play flag.
 */
package com.normedor.booster.ui.scene.home

import android.media.AudioManager.STREAM_MUSIC
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.ads.AdManager
import app.ui2.PresetTable
import com.normedor.booster.engine.service.EqualizerService.LocalBinder
import com.normedor.booster.ui.BaseModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel : BaseModel<HomeViewModel.Action>(){
    sealed class Action{
        class RotationChanged(val rotationAngle: Float) : Action()
        data object Exit : Action()
        class PresetSelected(val presetIndex: Int) : Action()
        class VolumeChanged(val volumeFraction: Float) : Action()
    }

    val rotation = mutableFloatStateOf(0f)
    val selectedPresetIndex = mutableStateOf(0)
    val selectedPresetName = mutableStateOf("Custom")

    val viewState: MutableState<VolumeViewState> = mutableStateOf(VolumeViewState())


    val rotationAngle = mutableFloatStateOf(0f)

    private var volumeAdjusted = false
    private var presetSelected = false

    // 音量状态数据类
    data class VolumeViewState(
        val systemVolume: Int = 0,
        val selectedIndex: Int = -1
    )
    init {
        AdManager()
        selectedPresetName.value = LocalBinder.service.equalizer.getCurrentPresetName()

        viewState.value = viewState.value.copy(systemVolume = LocalBinder.service.audioManager.getStreamVolume(STREAM_MUSIC))

            viewModelScope.launch {
                LocalBinder.service.meterFlowRef.collect(StateCollector(this@HomeViewModel))
            }
    }

    fun dispatch(event: Action) {
        when (event) {
            is Action.RotationChanged -> {
                // A rotation of 300 maps to a loudness gain of 1, so 150 gives 0.5 and the preset
                // searched for is the one whose second value is 1.5.
                rotationAngle.value = event.rotationAngle
                viewState.value = viewState.value.copy(selectedIndex = -1)
                LocalBinder.service.equalizer.setLoudnessGain(rotationAngle.floatValue / 300f)
                val foundPreset =
                    PresetTable.presets.find { it.second == rotationAngle.floatValue / 300f + 1 }


                // 找到后设置为选中
                if (foundPreset != null) {
                    // A preset is highlighted only at maximum volume, matching the PresetSelected
                    // branch that pairs presets above 1 with full volume.
                    if (viewState.value.systemVolume == LocalBinder.service.maxVolume){
                        viewState.value = viewState.value.copy(selectedIndex = PresetTable.presets.indexOf(foundPreset))
                    }
                }


            }
            // Exit changes no state here.
            Action.Exit -> {
            }
            // 模式切换处理
            is Action.PresetSelected ->
            {
                presetSelected = true
                Log.e("************","dispatchAction: setP")
                val index = event.presetIndex
                currentPreset.value = PresetTable.presets[index].first
                // Each pick flips isPlaying: a running auto-play is cleared, otherwise a new timed
                // one starts, and the old job is cancelled first in both cases.
                if (isPlaying.value == true){
                    autoPlayJob?.cancel()
                    isPlaying.value = false
                    autoPlayJob =  viewModelScope.launch{
                        stopAutoPlay()
                    }
                }
                else{
                    autoPlayJob?.cancel()
                    isPlaying.value = true
                    autoPlayJob =  viewModelScope.launch{
                        startAutoPlay()
                    }
                }

                when {

                        // Example with maxVolume 15: a second value of 0.6 gives volume 9,
                        // rotation 0 and gain 0; a value of 1.5 gives volume 15, rotation 150 and
                        // gain 0.5.
                        PresetTable.presets[index].second <= 1 -> {
                            val volume = ((PresetTable.presets[index].second) * LocalBinder.service.maxVolume).toInt()
                            viewState.value = VolumeViewState(
                                selectedIndex = index,
                                systemVolume = volume,
                            )
                            rotationAngle.floatValue = 0f
                            LocalBinder.service.setMusicVolume(volume)
                            LocalBinder.service.equalizer.setLoudnessGain(0f)
                        }
                        else -> {
                            rotationAngle.floatValue = (PresetTable.presets[index].second - 1) * 300f

                            viewState.value = VolumeViewState(
                                systemVolume = LocalBinder.service.maxVolume,
                                selectedIndex = index,
                            )
                            LocalBinder.service.setMusicVolume(LocalBinder.service.maxVolume)
                            LocalBinder.service.equalizer.setLoudnessGain(PresetTable.presets[index].second - 1f)
                        }
                    }
            }
            is Action.VolumeChanged -> {
                // volumeFraction is a fraction of maxVolume, truncated, e.g. 0.5 * 15 = 7.
                val volume = (event.volumeFraction * LocalBinder.service.maxVolume).toInt()
                viewState.value = viewState.value.copy(
                    systemVolume = volume,
                )

                // volumeAdjusted is only set when setMusicVolume reports success.
                if (LocalBinder.service.setMusicVolume(volume)) {
                    volumeAdjusted = true
                }
            }
        }
    }
    /**
     * Treats each emitted value as a fraction of maxVolume, so 0.4 with 15 steps becomes 6, and
     * writes it on the main dispatcher, where the Compose state is updated.
     */
    class StateCollector(
        private val model: HomeViewModel
    ) : FlowCollector<Float> {
        override suspend fun emit(value: Float) {
            withContext(Dispatchers.Main) {
                model.viewState.value = model.viewState.value.copy(systemVolume = (value * LocalBinder.service.maxVolume).toInt())
            }
        }
    }

    val eqBands = arrayListOf(
        0.0f, 0.0f, 0.0f,
        0.0f, 0.0f, 0.0f,
        0.0f, 0.0f, 0.0f,
        0.0f
    )

    /**
     * Returns a snapshot; later updates replace viewState.value instead of changing this object.
     */
    fun currentViewState(): VolumeViewState = viewState.value

    val isLoading = mutableStateOf(false)
    val peakLevelState = mutableFloatStateOf(0f)
    val currentPreset = mutableStateOf("")
    val isPlaying = mutableStateOf(false)
    /**
     * Kept so the next preset pick can cancel a pending auto-play timer before starting another.
     */
    private var autoPlayJob: Job? = null

    // The equalizer tab: its on/off switch, the count of band moves, and the two effect knobs (0..300)
    val isEffectOn = mutableStateOf(false)
    val bandChangeCount = mutableStateOf(0)
    val bassBoost = mutableFloatStateOf(0f)
    val virtualizer = mutableFloatStateOf(0f)

    /** Auto-play shows the chosen preset's label for a while, then ends by itself. */
    private suspend fun startAutoPlay() {
        // If the job is cancelled during the delay, isPlaying is not reset here; dispatch has
        // already set it.
        delay(AUTO_PLAY_MILLIS)
        isPlaying.value = false
    }

    private fun stopAutoPlay() {
        isPlaying.value = false
    }

    companion object {
        const val AUTO_PLAY_MILLIS = 3000L
    }

}
