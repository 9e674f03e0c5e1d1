/*
 * Bound service that creates, or reuses, one audio effect engine shared across instances through
 * ControllerHolder's WeakReference, and keeps a strong reference to it in equalizer. In onCreate
 * it builds a DynamicsController on API 29 and up unless AppSettings.useLegacy is set, and
 * otherwise an Equalizer plus LoudnessEnhancer on session 0; any failure leaves hasEqualizer
 * false. It also registers a settings content observer feeding meterFlow, which onDestroy
 * unregisters. startMeterSound copies AudioMeter amplitudes into volumeFlow until stopMeterSound
 * cancels the job and emits Int.MAX_VALUE. Clients reach the service through the LocalBinder
 * singleton that onBind fills.
 */
package com.normedor.booster.engine.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.audiofx.Equalizer
import android.media.audiofx.LoudnessEnhancer
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.util.Log
import appcache.AppSettings
import core.AppContext
import app.audio.AudioEffectController
import app.audio.AudioEffectController.ControllerHolder
import app.audio.DynamicsController
import app.audio.EqualizerController
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.media.AudioMeter
import observer.SystemVolumeObserver
import observer.VolumeChangeCallback
import observer.VolumeContentObserver
import observer.VolumeHandlerCallback
import java.lang.ref.WeakReference

/**
 * 功能 向外提供控制声音强增系统
 */
class EqualizerService : Service() {


    lateinit var audioManager: AudioManager
    /**
     * Zero until onCreate reads the music stream's maximum index.
     */
    var maxVolume = 0
    var meter: AudioMeter?=null
    private var meterJob:Job?=null
    /**
     * When false, equalizer is never assigned and reading it throws
     * UninitializedPropertyAccessException.
     */
    var hasEqualizer = true
    /**
     * With replay = 1 a new collector immediately receives the last meter value, or Int.MAX_VALUE
     * after a stop.
     */
    private val volumeFlow = MutableSharedFlow<Int>(replay = 1)
    /**
     * Exposes the mutable flow itself, so callers can also emit into it.
     */
    val volumeFlowRef = volumeFlow

    private val meterFlow = MutableSharedFlow<Float>(replay = 1)
    val meterFlowRef = meterFlow
    private var volumeObserver: SystemVolumeObserver? = null
    /**
     * Any exception from setStreamVolume becomes false; flags 0 means the system shows no volume
     * UI.
     */
    fun setMusicVolume(volume: Int) = kotlin.runCatching {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
        true
    }.getOrDefault(false)
    lateinit var equalizer: AudioEffectController
    override fun onCreate() {
        super.onCreate()
        //初始化音频管理器
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        //声音增强事件初始化
        val useLegacy = AppSettings.useLegacy
        // Creation is attempted only when no engine is still reachable; otherwise the engine made
        // by an earlier instance is reused.
        if (ControllerHolder.controllerRef.get() == null) {
            // Build.VERSION_CODES.P is 28, so the modern path needs API 29 or higher.
            val engine: AudioEffectController? = if (!useLegacy && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                val modern = DynamicsController()
                modern.sessionId = 0
                // getOrNull turns any exception during setup into null, which selects a null
                // engine.
                val created = kotlin.runCatching {
                    modern.initDynamicsProcessing()
                    ControllerHolder.setup(Int.MAX_VALUE, 0)
                    true
                }.getOrNull()
                if (created == true) modern else null
            } else {
                val legacy = EqualizerController()
                val created = kotlin.runCatching {
                    // Equalizer(priority, audioSession): the highest priority and session 0, the
                    // global output mix.
                    legacy.equalizer = Equalizer(Int.MAX_VALUE, 0)
                    legacy.equalizer.setEnabled(true)
                    legacy.equalizer.setControlStatusListener(legacy.controlStatusForwarder)
                    legacy.equalizer.setParameterListener(legacy.parameterListener)
                    legacy.loudnessEnhancer = LoudnessEnhancer(0)
                    legacy.loudnessEnhancer.setControlStatusListener(legacy.controlStatusForwarder)
                    legacy.loudnessEnhancer.setEnableStatusListener(legacy.enableStatusListener)
                    val numberOfPresets = legacy.equalizer.numberOfPresets
                    // add(i, …) puts each name at its preset number, so a list index equals the
                    // preset index passed to getPresetName.
                    for (i in 0 until numberOfPresets) {
                        legacy.presetNames.add(i, legacy.equalizer.getPresetName(i.toShort()))
                    }
                    ControllerHolder.setup(Int.MAX_VALUE, 0)
                    true
                }.onFailure {
                    // Releases the effects made before the failure; the first one not made yet
                    // throws, which ends the releases.
                    runCatching { legacy.equalizer.release(); legacy.loudnessEnhancer.release() }
                }.getOrNull()
                if (created == true) legacy else null
            }
            // A failed creation stores a reference to null, so the next onCreate tries again.
            ControllerHolder.controllerRef = WeakReference(engine)
        }
        val engine = ControllerHolder.controllerRef.get()
        if (engine != null) {
            // This field keeps the engine strongly reachable for the service's lifetime, so the
            // WeakReference stays valid for other instances.
            equalizer = engine
        } else {
            hasEqualizer = false
        }

        //设定最大音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        //构建一个新的数据监听器
        val volumeObserver = SystemVolumeObserver(this, meterFlow)
        this.volumeObserver = volumeObserver
        // Callbacks are handled on the main thread.
        val handler = Handler(Looper.getMainLooper(), VolumeHandlerCallback())
        val changeCallback = VolumeChangeCallback(volumeObserver)
        volumeObserver.contentObserver = VolumeContentObserver(handler, volumeObserver.audioManager, changeCallback)
        // notifyForDescendants = true observes every Settings.System entry, where the stream
        // volume values are kept.
        volumeObserver.context.contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            volumeObserver.contentObserver!!
        )


    }


    fun isMusicActive(): Boolean {
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return am.isMusicActive
    }


    /**
     * 声强计服务
     */

    fun startMeterSound() {
        // AudioMeter is an object, so meter only marks whether the meter is running.
        meter = AudioMeter
        meter?.setErrorListener(MeterErrorHandler)
        meter?.startRecordingSafely()
        meterJob = AppContext.scope.launch {
            // Checked inside the coroutine: if stopMeterSound ran before it started, nothing is
            // collected; a null amplitudeFlow ends the job at once.
            if (meter != null) {
                AudioMeter.amplitudeFlow?.collect(VolumeCollector(this@EqualizerService))
            }

        }

    }

    /**
     * 暂停播放声强计
     */

    fun stopMeterSound() {
        // Stops recording and cancels the collector before the final emit, so no later amplitude
        // can overwrite Int.MAX_VALUE.
        meter?.stopRecordingSafely()
        meter = null
        meterJob?.cancel()
        meterJob = null
        volumeFlow.tryEmit(Int.MAX_VALUE)
    }


    /**
     * 功能 用于绑定调用，仅用于控制
     */
    object LocalBinder : Binder() {
        /**
         * Set by onBind; reading it before any bind throws UninitializedPropertyAccessException.
         */
        lateinit var service: EqualizerService
        /**
         * Stays true after unbinding, as onUnbind does not change it.
         */
        var bound = false
    }

    /**
     * 功能 简易的显示错误类
     */
    object MeterErrorHandler :(Exception)->Unit{
        override fun invoke(e: Exception) {
            Log.e("************", "startMeterSound: ",e)
        }

    }

    /**
     * 功能 简易的数据流收集类
     */

    class VolumeCollector<T>(private val service: EqualizerService) :FlowCollector<T>{
        /**
         * Each value is truncated to Int, for example 42.7f becomes 42; a non-Number value throws
         * ClassCastException in the collecting coroutine.
         */
        override suspend fun emit(value: T) {
            (value as Number).toInt().let {
                service.volumeFlow.tryEmit(it)
            }
        }

    }


    override fun onDestroy() {
        // Only the settings observer is unregistered here; the effect engine stays in
        // ControllerHolder.
        volumeObserver?.contentObserver?.let { contentResolver.unregisterContentObserver(it) }
        super.onDestroy()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    override fun onBind(intent: Intent?): IBinder {
        LocalBinder.bound = true
        // Each bind replaces the reference, so the singleton points to the last bound instance.
        LocalBinder.service = this
        return LocalBinder
    }
}
