package com.normedor.booster.engine.service

import android.media.AudioManager
import android.media.MediaRecorder
import android.media.audiofx.AudioEffect
import android.media.audiofx.DynamicsProcessing
import android.media.audiofx.Equalizer
import android.provider.Settings
import app.audio.AudioEffectController.ControllerHolder
import app.audio.DynamicsController
import app.audio.EqualizerController
import appcache.AppSettings
import com.normedor.booster.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioEffect
import org.robolectric.shadows.ShadowEqualizer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaRecorder
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Optional

/**
 * Packs an effect parameter reply in native byte order. The buffer is rewound after filling so the
 * reader starts at byte 0.
 */
private fun value(size: Int, fill: ByteBuffer.() -> Unit): Optional<ByteBuffer> =
    Optional.of(ByteBuffer.allocate(size).order(ByteOrder.nativeOrder()).apply(fill).rewind() as ByteBuffer)

/**
 * Reads int number i of a parameter query, or 0 when the buffer is too short. For example, arg(1)
 * needs a limit of at least 8.
 */
private fun ByteBuffer.arg(i: Int) = if (limit() >= 4 * i + 4) order(ByteOrder.nativeOrder()).getInt(4 * i) else 0

/** The device's equalizer: ±1500 mB, five bands from 60 Hz, two presets. */
@Implements(Equalizer::class)
class DeviceEqualizer : ShadowEqualizer() {
    override fun getDefaultParameter(param: ByteBuffer): Optional<ByteBuffer> = when (param.arg(0)) {
        // Two shorts, the minimum and the maximum band level in millibels.
        Equalizer.PARAM_LEVEL_RANGE -> value(4) { putShort(-1500); putShort(1500) }
        // Centre frequencies are in milliHertz and grow fourfold per band: band 0 is 60,000 (60
        // Hz), band 2 is 960,000, and band 4 is 15,360,000, which is labelled 15KHZ.
        Equalizer.PARAM_CENTER_FREQ -> value(4) { putInt(60_000 shl (2 * param.arg(1))) }
        Equalizer.PARAM_GET_NUM_OF_PRESETS -> value(2) { putShort(2) }
        // The name's bytes fill the start of a 32-byte buffer and the rest stays zero.
        Equalizer.PARAM_GET_PRESET_NAME -> value(32) { put(listOf("Normal", "Rock")[param.arg(1)].toByteArray()) }
        else -> super.getDefaultParameter(param)
    }
}

/** The device's bass boost and virtualizer support a strength (parameter 0, PARAM_STRENGTH_SUPPORTED). */
@Implements(AudioEffect::class)
class StrengthEffects : ShadowAudioEffect() {
    /**
     * Every AudioEffect answers parameter 0 with 1. Any other query goes to the default shadow.
     */
    override fun getDefaultParameter(param: ByteBuffer): Optional<ByteBuffer> =
        if (param.arg(0) == 0) value(4) { putInt(1) } else super.getDefaultParameter(param)
}

/** A device without DynamicsProcessing: creating the effect fails as the platform does. */
@Implements(DynamicsProcessing::class)
class NoDynamicsProcessing : ShadowAudioEffect() {
    @Implementation
    protected fun __constructor__(priority: Int, audioSession: Int, cfg: DynamicsProcessing.Config?): Unit =
        throw RuntimeException("Cannot initialize effect engine for type: DynamicsProcessing Error: -3")
}

/** A microphone hearing a steady sound of amplitude 4600 (60 dB). */
@Implements(MediaRecorder::class)
class LoudMic : ShadowMediaRecorder() {
    /**
     * Each new recorder records itself here, so a test can read the state of the most recent one.
     */
    init { last = this }

    @Implementation
    protected fun getMaxAmplitude() = 4600

    companion object { var last: LoudMic? = null }
}

/** A microphone whose stop fails, as a device's does when it has recorded nothing. */
@Implements(MediaRecorder::class)
class EmptyMic : ShadowMediaRecorder() {
    init { last = this }

    @Implementation
    override fun stop(): Unit = throw RuntimeException("stop failed.")

    companion object { var last: EmptyMic? = null }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceEqualizer::class, StrengthEffects::class])
class EqualizerServiceTest {
    @Before
    fun noEngineYet() {
        // An empty reference makes the service build a new engine rather than reuse the one left
        // by an earlier test.
        ControllerHolder.controllerRef = WeakReference(null)
        AppSettings.useLegacy = false
    }

    private fun start() = Robolectric.buildService(EqualizerService::class.java).create().get()

    @Test
    fun buildsTheDynamicsEngineOnSdk35AndItsCallsReachTheEffect() {
        val engine = start().equalizer as DynamicsController
        // The effect is a private field, so it is read by reflection in order to check the gains
        // it was given.
        val dp = DynamicsController::class.java.getDeclaredField("mDynamicsProcessing")
            .apply { isAccessible = true }.get(engine) as DynamicsProcessing
        engine.setBandLevel(0.5f, 3)
        // A level of 0.5 gives 15 dB, and the same gain appears in both channels and in both the
        // pre-EQ and post-EQ stages. Together with 0.2 giving 6 dB below, this fits a scale of 30
        // dB per 1.0.
        assertEquals(15f, dp.getPreEqBandByChannelIndex(0, 3).gain, 1e-4f)
        assertEquals(15f, dp.getPostEqBandByChannelIndex(1, 3).gain, 1e-4f)
        engine.setLoudnessGain(0.2f)
        assertEquals(6f, dp.getInputGainByChannelIndex(1), 1e-4f)
        engine.setBassBoostStrength(0.5f)
        // Bass boost is applied as gain on pre-EQ band 0.
        assertEquals(15f, dp.getPreEqBandByChannelIndex(0, 0).gain, 1e-4f)
        // Rock: 5, 2, -3, ... dB
        assertTrue(engine.applyPreset(engine.getPresetNames()[5]))
        assertEquals(-3f, dp.getPreEqBandByChannelIndex(0, 2).gain, 1e-4f)
        // Custom preset values go to the bands as dB unchanged, so the tenth value, 9, becomes 9
        // dB on band 9.
        engine.setCustomPresets(linkedMapOf("Mine" to List(10) { it }))
        assertTrue(engine.applyPreset("Mine"))
        assertEquals(9f, dp.getPostEqBandByChannelIndex(0, 9).gain, 1e-4f)
        // An unknown name reports false.
        assertFalse(engine.applyPreset("Unknown"))
    }

    @Test
    fun buildsTheEqualizerEngineWithTheLegacySettingAndItsCallsReachTheEffects() {
        AppSettings.useLegacy = true
        val engine = start().equalizer as EqualizerController
        assertEquals(listOf("Normal", "Rock"), engine.getPresetNames())
        assertEquals(listOf("60HZ", "240HZ", "960HZ", "3KHZ", "15KHZ"), engine.getBandLabels())
        // A level of 0.5 against the ±1500 mB range gives 750 mB.
        engine.setBandLevel(0.5f, 1)
        assertEquals(750, engine.equalizer.getBandLevel(1).toInt())
        engine.setLoudnessGain(0.5f)
        assertEquals(3500f, engine.loudnessEnhancer.targetGain, 0f)
        engine.setBassBoostStrength(0.8f)
        // A strength of 0.8 becomes 800 in the effect's strength units.
        assertEquals(800, ControllerHolder.bassBoost.roundedStrength.toInt())
        engine.setVirtualizerStrength(0.6f)
        assertEquals(600, ControllerHolder.virtualizer.roundedStrength.toInt())
        assertTrue(engine.applyPreset("Rock"))
        assertEquals("Rock", engine.getCurrentPresetName())
        // Each custom value is multiplied by 50 mB, so band 3's -15 becomes -750 and 30 reaches
        // the 1500 maximum.
        engine.setCustomPresets(linkedMapOf("Mine" to listOf(30, 15, 0, -15, -30)))
        assertTrue(engine.applyPreset("Mine"))
        assertEquals(-750, engine.equalizer.getBandLevel(3).toInt())
    }

    @Test
    @Config(shadows = [NoDynamicsProcessing::class])
    fun anEffectThatFailsToBuildLeavesNoEqualizer() {
        // Creating DynamicsProcessing throws, so the service has no equalizer and the holder is
        // left empty.
        assertFalse(start().hasEqualizer)
        assertNull(ControllerHolder.controllerRef.get())
    }

    @Test
    fun setsTheMusicVolumeAndAChangeMadeElsewhereReachesTheVolumeFlow() {
        val service = start()
        val audio = service.getSystemService(AudioManager::class.java)!!
        assertTrue(service.setMusicVolume(9))
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // The volume keys change the music volume; the system writes it to its settings.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        // The service learns of a change made elsewhere only through this settings observer.
        // Idling the main looper delivers the callback.
        service.contentResolver.notifyChange(Settings.System.getUriFor("volume_music_speaker"), null)
        ShadowLooper.idleMainLooper()
        // The flow carries the volume as a fraction of the maximum, here 5 / maxVolume.
        assertEquals(5f / service.maxVolume, service.meterFlowRef.replayCache.single(), 0f)
        // Destroyed, the service stops watching the settings.
        service.onDestroy()
        assertEquals(0, shadowOf(service.contentResolver).getContentObservers(Settings.System.CONTENT_URI).size)
    }

    @Test
    @Config(shadows = [LoudMic::class])
    fun theMeterReadsTheMicrophoneUntilItStops() {
        val service = start()
        service.startMeterSound()
        // Waits until the meter publishes the LoudMic's steady 60 dB reading.
        assertTrue(AppHost.runUntil(5) { service.volumeFlowRef.replayCache.singleOrNull() == 60 })
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, LoudMic.last!!.state)
        service.stopMeterSound()
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, LoudMic.last!!.state)
        AppHost.runUntil(1) { false }
        // Once the meter stops, the last value published is Int.MAX_VALUE.
        assertEquals(Int.MAX_VALUE, service.volumeFlowRef.replayCache.single())
    }

    @Test
    @Config(shadows = [EmptyMic::class])
    fun aMicrophoneThatFailsToStopIsReleased() {
        val service = start()
        service.startMeterSound()
        service.stopMeterSound()
        // Even when stop throws, the recorder still ends up released.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, EmptyMic.last!!.state)
    }
}
