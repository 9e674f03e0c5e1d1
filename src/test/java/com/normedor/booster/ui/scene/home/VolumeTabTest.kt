/*
 * Composes VolumeWidget with a HomeViewModel and a bound EqualizerService, then works it with
 * touch input and semantics actions. It checks that the knob sets the loudness gain at 30 dB per
 * 300°, that the slider sets the 0–15 music volume, that a volume change made elsewhere moves the
 * slider, and that the spectrum bars follow the microphone. It also checks how the preset grid
 * sets the volume, the boost and the highlight. Results are read back from the AudioManager, from
 * the private DynamicsProcessing effect, from the model's knob angle, and from the canvas recorded
 * by Robolectric.
 */
package com.normedor.booster.ui.scene.home

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioManager.STREAM_MUSIC
import android.media.MediaRecorder
import android.media.audiofx.DynamicsProcessing
import android.os.Vibrator
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.text.TextLayoutResult
import app.audio.DynamicsController
import app.ui2.PresetTable
import com.normedor.booster.engine.service.EqualizerService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import kotlin.math.cos
import kotlin.math.sin

/** The volume tab as the main screen composes it, with its HomeViewModel and the bound EqualizerService. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VolumeTabTest.Microphone::class])
class VolumeTabTest {
    /** A microphone hearing a steady sound: AudioMeter turns raw 2000 into (20 log10(2000 / 4.6)).toInt() = 52 dB. */
    @Implements(MediaRecorder::class)
    class Microphone : ShadowMediaRecorder() {
        @Implementation
        protected fun getMaxAmplitude() = 2000
    }

    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var service: EqualizerService
    private lateinit var screen: ComponentActivity
    private lateinit var model: HomeViewModel

    @Before
    fun openTheVolumeTab() {
        // The service is created and bound before the model and the composition, so the widget
        // finds a running engine.
        service = Robolectric.buildService(EqualizerService::class.java).create().get().also { it.onBind(Intent()) }
        model = HomeViewModel()
        screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        screen.setContent { VolumeWidget(model) }
        // Lets the first composition and layout finish before any test touches a node.
        compose.waitForIdle()
    }

    /**
     * Music stream volume, from 0 to 15 here.
     */
    private fun music() = service.audioManager.getStreamVolume(STREAM_MUSIC)

    /** The engine's loudness boost in dB, read from its DynamicsProcessing effect. */
    private fun gain() = (DynamicsController::class.java.getDeclaredField("mDynamicsProcessing")
        .apply { isAccessible = true }.get(service.equalizer) as DynamicsProcessing).getInputGainByChannelIndex(0)

    /** What the screen draws, as Robolectric's canvas records it. */
    private fun draw() = screen.window.decorView.let { v ->
        Canvas(Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)).also { v.draw(it) }.let { shadowOf(it) }
    }

    /** The spectrum bars' level polygons, the paths that start with two points at the top. */
    private fun levels() = draw().let { c -> (0 until c.pathPaintHistoryCount).map { shadowOf(c.getDrawnPath(it)).points } }
        .filter { it.size >= 4 && it[0].y == 0f && it[1].y == 0f }

    /** How far down each spectrum bar's level polygon is drawn (its third point). */
    private fun barDepths() = levels().map { it[2].y }

    /**
     * A preset counts as highlighted when its clickable label is laid out in the highlight colour
     * 0xFFE8FF00.
     */
    private fun highlighted() = PresetTable.presets.map { it.first }.filter { label ->
        val layout = mutableListOf<TextLayoutResult>()
        compose.onNode(hasText(label) and hasClickAction())
            .performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layout) }
        // The action fills the list with one layout for the matched node, and only its text colour
        // is compared.
        layout[0].layoutInput.style.color == Color(0xFFE8FF00)
    }

    /**
     * The slider is the only node that exposes ProgressBarRangeInfo.
     */
    private fun slider() = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))

    /** Drags the slider's thumb from the middle to the right end (+1) or the left end (-1). */
    private fun slideToEnd(direction: Int) {
        // Two moves, 40 px and then 400 px, carry the thumb 440 px from the centre, past the end
        // in the chosen direction.
        slider().performTouchInput { down(center); moveBy(Offset(direction * 40f, 0f)); moveBy(Offset(direction * 400f, 0f)); up() }
        compose.waitForIdle()
    }

    /** Drags along the knob's rim, clockwise from twelve o'clock to [degrees], in 10° moves. */
    private fun turnKnob(degrees: Int) {
        // The knob is the first node with an empty content description that is wider than 100 px.
        // Its bounds in the root are used for the touch points.
        val face = compose.onAllNodesWithContentDescription("").fetchSemanticsNodes().first { it.size.width > 100 }.boundsInRoot
        // The point at d degrees clockwise from twelve o'clock, on a circle of width / 3. Screen y
        // grows downward, hence -cos. For example, d = 90 gives the centre plus (width / 3, 0).
        fun at(d: Int) = Math.toRadians(d.toDouble()).let { face.center + Offset(sin(it).toFloat(), -cos(it).toFloat()) * (face.width / 3) }
        // For fewer than 10 degrees the loop does not run, and the gesture is only down and up at
        // twelve o'clock.
        compose.onRoot().performTouchInput { down(at(0)); for (d in 10..degrees step 10) moveTo(at(d)); up() }
        compose.waitForIdle()
    }

    private fun tap(label: String) {
        compose.onNode(hasText(label) and hasClickAction()).performClick()
        compose.waitForIdle()
    }

    @Test
    fun draggingTheKnobSetsTheLoudnessBoostWithHaptics() {
        turnKnob(90)
        val angle = model.rotationAngle.floatValue
        // A drag in 10° steps can leave the knob short of or past 90, so only a range around it is
        // checked.
        assertTrue("angle $angle", angle in 60f..120f)
        // Gain is angle / 300 × 30 dB, so 90° would give 9 dB.
        assertEquals(angle / 300 * 30, gain(), 0.001f)
        // The knob vibrates with the pattern 10, 40, 20 ms.
        assertArrayEquals(longArrayOf(10, 40, 20), shadowOf(screen.getSystemService(Vibrator::class.java)).pattern)
    }

    @Test
    fun theKnobStopsAt300AndHighlightsTheMatchingPresetOnlyAtMaximumVolume() {
        // Three turns of 170° would add up to 510°, but the angle stops at 300, giving 30 dB.
        repeat(3) { turnKnob(170) }
        assertEquals(300f, model.rotationAngle.floatValue)
        assertEquals(30f, gain())
        // No preset is highlighted while the music volume is below its maximum.
        assertEquals(listOf<String>(), highlighted())
        slideToEnd(1)
        turnKnob(30)
        // With the volume at 15 and the knob at its stop, the 200% preset matches.
        assertEquals(listOf("200%"), highlighted())
    }

    @Test
    fun aTurnPastSixOClockDoesNotFlipTheKnob() {
        turnKnob(230)
        // Going past 180° must not wrap the angle to a small or negative value, so it stays above
        // 150.
        assertTrue("angle ${model.rotationAngle.floatValue}", model.rotationAngle.floatValue > 150f)
    }

    @Test
    fun theSliderSetsTheMusicVolumeAndTheIconShowsMuteAtZero() {
        slideToEnd(1)
        assertEquals(15, music())
        assertTrue(draw().description.contains("drawable/ic_sparker"))
        // A progress of 0.5 gives 7.5 of 15, shown as 7.
        slider().performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        assertEquals(7, music())
        slideToEnd(-1)
        assertEquals(0, music())
        assertTrue(draw().description.contains("drawable/ic_mute"))
    }

    @Test
    fun aVolumeChangeMadeElsewhereMovesTheSlider() {
        service.audioManager.setStreamVolume(STREAM_MUSIC, 3, 0)
        // The system records every volume change in its settings, which the service observes.
        screen.contentResolver.notifyChange(Settings.System.getUriFor("volume_music_speaker"), null)
        compose.waitForIdle()
        // Volume 3 of 15 puts the slider at 0.2 of its 0..1 range.
        slider().assert(SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo(3 / 15f, 0f..1f)))
    }

    @Test
    fun theSpectrumBarsFollowTheMicrophoneWhileTheMeterRuns() {
        service.startMeterSound()
        // 52 dB is 12 above the bars' 40: they reach 1 - 12/40 of their 201dp.
        val depth = 201 * (1 - 12 / 40f)
        // Polls for up to 100 rounds of 20 ms, about 2 s, for the meter's reading to reach both
        // bars.
        repeat(100) { if (barDepths() != listOf(depth, depth)) { Thread.sleep(20); compose.waitForIdle() } }
        assertEquals(listOf(depth, depth), barDepths())
        // The right bar draws the left one's polygon under its mirroring scale.
        assertEquals(1, levels().map { it.take(4) }.distinct().size)
        service.stopMeterSound()
        compose.waitForIdle()
        // Once the meter stops, both polygons are drawn with negative depths.
        assertEquals(2, barDepths().count { it < 0 })
    }

    @Test
    fun aBoostPresetSetsMaximumVolumeAndTheBoostAndShowsItsLabel() {
        tap("160%")
        assertEquals(15, music())
        // The 160% preset sets volume 15 and an 18 dB boost, and the knob follows at 18 / 30 × 300
        // = 180°.
        assertEquals(18f, gain(), 0.001f)
        assertEquals(180f, model.rotationAngle.floatValue, 0.001f)
        assertEquals(listOf("160%"), highlighted())
        // The label appears twice: once in the grid and once in the auto-play popup that the
        // preset opens.
        compose.onAllNodesWithText("160%").assertCountEquals(2) // the grid's cell and the auto-play popup
    }

    @Test
    fun aPresetUpToOneSetsThatShareOfTheVolumeWithNoBoostAndATapStopsAutoPlay() {
        tap("160%")
        tap("30%")
        // 30% of 15 is 4.5, which becomes 4. A preset of 100% or less leaves the gain and the knob
        // at 0.
        assertEquals(4, music())
        assertEquals(0f, gain())
        assertEquals(0f, model.rotationAngle.floatValue)
        assertEquals(listOf("30%"), highlighted())
        // Only the grid cell is left, because the second tap has closed the auto-play popup.
        compose.onAllNodesWithText("30%").assertCountEquals(1)
    }
}
