/*
 * Runs the main screen's equalizer tab under Robolectric with Compose. The tests drive the UI with
 * clicks, drags and swipes, then read the results back from the bound EqualizerService's engine,
 * from AppSettings and from toasts. setUp resets the static state the tests share (start flag,
 * saved presets, controller reference, ad config and shown-ads list), so each test starts with no
 * presets and a default ad config. openTab must come first in every test: it seeds presets, binds
 * the service so that its engine exists, and opens the tab. gain reads the platform
 * DynamicsProcessing inside DynamicsController by reflection, so band checks see what the engine
 * applied, not what the UI shows.
 */
package equalizer.widget

import android.content.Intent
import android.media.audiofx.DynamicsProcessing
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.unit.dp
import app.ads.AdConfig
import app.ads.ConfigHolder
import app.audio.AudioEffectController.ControllerHolder
import app.audio.DynamicsController
import appcache.AppSettings
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.normedor.booster.AppHost
import com.normedor.booster.engine.service.EqualizerService
import com.normedor.booster.ui.MainActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/** The equalizer tab of the main screen, with the real view model and the bound service's engine. */
@RunWith(RobolectricTestRunner::class)
class EqualizerTabTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        AppSettings.isFirstStart = false
        AppHost.app.onCreate()
        AppSettings.getEffectConfigs().keys.forEach(AppSettings::removeEffectConfig)
        ControllerHolder.controllerRef = WeakReference(null)
        ConfigHolder.config = AdConfig()
        TTAdSdk.shownAds.clear()
    }

    /** Opens the main screen on the equalizer tab; [presets] are saved before, as on an earlier run. */
    private fun openTab(vararg presets: Pair<String, List<Float>>) {
        presets.forEach { AppSettings.saveEffectConfig(it) }
        // The service is created and bound directly rather than through the activity. gain() and
        // the save test later reach its engine through EqualizerService.LocalBinder.service.
        Robolectric.buildService(EqualizerService::class.java).create().get().onBind(Intent())
        Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.onNodeWithText("Equalizer").performClick()
        compose.waitForIdle()
    }

    /**
     * Advances both clocks by the same time. The main looper runs posted main-thread callbacks and
     * the Compose clock runs animations and delays, so screen and platform time stay in step, for
     * example while an ad plays for 1500 ms.
     */
    private fun idle(ms: Long) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
        compose.mainClock.advanceTimeBy(ms)
        compose.waitForIdle()
    }

    /** The engine's band gain in dB, read back from the platform effect. */
    private fun gain(band: Int) =
        (DynamicsController::class.java.getDeclaredField("mDynamicsProcessing").apply { isAccessible = true }
            .get(EqualizerService.LocalBinder.service.equalizer) as DynamicsProcessing).getPreEqBandByChannelIndex(0, band).gain

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun switchOn() {
        compose.onNodeWithText("OFF").performClick() // no reward ad in the config: granted at once
        compose.onNodeWithText("ON").assertExists()
    }

    /** The selected preset's name, shown on the dropdown. */
    private fun selected(name: String) = compose.onNode(hasContentDescription("down") and hasText(name)).assertExists()

    /**
     * The first "down" node is the preset dropdown and the second is the save button, so both
     * helpers depend on that order on screen.
     */
    private fun openMenu() = compose.onAllNodesWithContentDescription("down")[0].performClick()

    private fun saveButton() = compose.onAllNodesWithContentDescription("down")[1]

    /** Drags [band]'s slider (44 dp a band in the scrolling row) up by [dy] px, down when negative. */
    private fun drag(band: Int, dy: Float) = compose.onNodeWithText("31HZ").onParent().performTouchInput {
        // Band centres fall at half a 44 dp slot plus one slot per band: band 0 is at 22 dp and
        // band 1 at 66 dp, converted to px for touch input. The swipe starts a third of the way
        // down the row and moves up by dy, so a negative dy moves it down.
        val x = (22 + 44 * band).dp.toPx()
        swipe(Offset(x, height / 3f), Offset(x, height / 3f - dy), 200)
    }

    /** Turns the bass boost knob clockwise across its top. */
    private fun turnBassKnob() = compose.onNodeWithText("Bass boost").performScrollTo().performTouchInput {
        // A 60 px left-to-right swipe, 100 px above the node's bottom edge, over 300 ms.
        swipe(Offset(width / 2f - 30f, height - 100f), Offset(width / 2f + 30f, height - 100f), 300)
    }

    private fun nameField() = compose.onNode(hasSetTextAction())

    @Test
    fun switchTurnsOnWhenTheAdReportsBackAndOffAtOnce() {
        // Both ad kinds are enabled. With the default adType the reward ad plays, as the shownAds
        // check at the end records.
        ConfigHolder.config = AdConfig(rewardEnabled = true, interactionEnabled = true)
        openTab()
        compose.onNodeWithText("OFF").performClick()
        // The click alone does not switch on; the switch waits for the ad to report back.
        compose.onNodeWithText("ON").assertDoesNotExist()
        idle(1500) // the reward ad plays to its end
        // Turning off needs no ad, so one click flips it straight back.
        compose.onNodeWithText("ON").performClick()
        compose.onNodeWithText("OFF").assertExists()

        ConfigHolder.config = ConfigHolder.config.copy(adType = 1) // the interstitial instead
        compose.onNodeWithText("OFF").performClick()
        compose.onNodeWithText("ON").assertDoesNotExist()
        idle(1500)
        compose.onNodeWithText("ON").assertExists()
        // One entry per ad shown, in order; turning off added none.
        assertEquals(listOf("reward", "full_screen"), TTAdSdk.shownAds)
    }

    @Test
    fun confirmDialogLeadsToTheRewardAdAndItsCloseToNothing() {
        ConfigHolder.config = AdConfig(rewardEnabled = true, showAdHint = true)
        openTab()
        compose.onNodeWithText("OFF").performClick()
        // Cancelling the hint dialog shows no ad and leaves the switch off, even after the ad's
        // play time has passed.
        compose.onNodeWithText("Cancel").performClick()
        idle(1500)
        compose.onNodeWithText("ON").assertDoesNotExist()
        assertEquals(listOf<String>(), TTAdSdk.shownAds)
        compose.onNodeWithText("OFF").performClick()
        // Choosing Watch plays the reward ad, and its close switches the equalizer on.
        compose.onNodeWithText("Watch").performClick()
        idle(1500)
        compose.onNodeWithText("ON").assertExists()
        assertEquals(listOf("reward"), TTAdSdk.shownAds)
    }

    @Test
    fun choosingASavedPresetSetsTheBandsItWasSavedWith() {
        // Stored levels are fractions of ±30 dB: 0.2 gives 6 dB, -0.1 gives -3 dB, 0.5 gives 15 dB
        // and -0.5 gives -15 dB. The bands after the fourth stay at 0.
        openTab("Warm" to listOf(0.2f, -0.1f, 0f, 0.5f, 0f, 0f, 0f, 0f, 0f, -0.5f))
        switchOn()
        openMenu()
        compose.onNodeWithText("Warm").performClick()
        // Gains are read right after the click, so selecting a preset reaches the engine before
        // the menu has finished hiding.
        assertEquals(listOf(6f, -3f, 0f, 15f, 0f, 0f, 0f, 0f, 0f, -15f), (0..9).map(::gain))
        // idle(500) lets the menu hide, as in the rename test, before the label is checked.
        idle(500)
        selected("Warm")
    }

    @Test
    fun saveRefusesCustomBlankAndTakenNamesAndStoresANewOne() {
        openTab("Warm" to listOf(0.2f))
        switchOn()
        // Moving a band turns the settings into Custom, which is what the save button needs.
        drag(0, 30f)
        saveButton().performClick()
        compose.onNodeWithText("OK").performClick() // "Custom"
        assertEquals("Please enter a unique name", toast())
        // A blank name is refused with the same message as the default name.
        nameField().performTextReplacement(" ")
        compose.onNodeWithText("OK").performClick()
        assertEquals("Please enter a unique name", toast())
        // A name already among the saved presets gets its own refusal message.
        nameField().performTextReplacement("Warm")
        compose.onNodeWithText("OK").performClick()
        assertEquals("That name is taken", toast())
        nameField().performTextReplacement("a,b" + "x".repeat(90)) // cut to 80, comma to underscore
        compose.onNodeWithText("OK").performClick()
        // Worked example: "a,b" plus 90 x's is 93 characters. Cutting to 80 keeps "a,b" and 77
        // x's, and the comma then becomes "_".
        val name = "a_b" + "x".repeat(77)
        assertEquals("$name saved", toast())
        nameField().assertDoesNotExist()
        selected(name)
        // Saved presets hold whole dB values, so the stored first band is the engine gain of band
        // 0 truncated to an int.
        assertEquals(gain(0).toInt(), AppSettings.getEffectConfigs()[name]!![0])
        assertTrue(EqualizerService.LocalBinder.service.equalizer.applyPreset(name)) // pushed to the engine
    }

    @Test
    fun draggingABandSetsItOnTheEngineClampedToHalf() {
        openTab()
        switchOn()
        drag(1, 20f) // the first move selects "Custom"
        selected("Custom")
        assertTrue(gain(1) > 0f)
        // Holding the Compose clock lets the test step through the level popup's timing exactly.
        compose.mainClock.autoAdvance = false
        // A 300 px drag goes far past the range, so the gain stops at the +15 dB clamp.
        drag(1, 300f)
        assertEquals(15f, gain(1))
        compose.mainClock.advanceTimeBy(900)
        compose.onNodeWithText("15dB").assertExists() // the level popup, for 1 s after release
        // At 1100 ms in total the popup's 1 s has run out.
        compose.mainClock.advanceTimeBy(200)
        compose.onNodeWithText("15dB").assertDoesNotExist()
        compose.mainClock.autoAdvance = true
        // The clamp holds downward too, and band 0, never touched, stays at 0.
        drag(1, -600f)
        assertEquals(-15f, gain(1))
        assertEquals(0f, gain(0))
    }

    @Test
    fun knobSetsBassBoost() {
        openTab()
        switchOn()
        // The knob's effect is read from band 0's gain.
        turnBassKnob()
        assertTrue(gain(0) in 1f..30f) // value (0..300) / 300 × 30 dB
    }

    @Test
    fun whileOffPresetsBandsKnobsAndSaveAnswerWithTheToast() {
        openTab("Warm" to listOf(0.2f))
        // While the equalizer is off, opening the menu lists no presets and only shows the toast.
        openMenu()
        compose.onNodeWithText("Warm").assertDoesNotExist()
        assertEquals("Turn the custom equalizer on first", toast())
        // Toasts are reset between steps so that each check sees only the toast from its own
        // action.
        ShadowToast.reset()
        drag(0, 30f)
        assertEquals("Turn the custom equalizer on first", toast())
        ShadowToast.reset()
        turnBassKnob()
        assertEquals("Turn the custom equalizer on first", toast())
        // Neither the drag nor the knob reached the engine.
        assertEquals(0f, gain(0))
        // While off, the dropdown shows this label in place of "Custom".
        selected("自定义")
        saveButton().assertIsNotEnabled()
    }

    @Test
    fun saveIsEnabledOnlyWhileOnForAMovedCustom() {
        openTab("Warm" to listOf(0.2f))
        switchOn()
        // Right after switching on nothing has moved, so save stays disabled.
        saveButton().assertIsNotEnabled()
        drag(0, 30f)
        saveButton().assertIsEnabled()
        openMenu()
        compose.onNodeWithText("Warm").performClick()
        idle(500)
        // Choosing a saved preset disables save again until a band moves.
        saveButton().assertIsNotEnabled()
        drag(0, 30f)
        saveButton().assertIsEnabled()
        // Turning the switch off disables save even with bands moved.
        compose.onNodeWithText("ON").performClick()
        saveButton().assertIsNotEnabled()
    }

    @Test
    fun editRenamesTheSelectedPresetAndDeleteAsksFirst() {
        openTab("Warm" to listOf(0.2f, 0.1f), "Cold" to listOf(-0.2f))
        switchOn()
        openMenu()
        compose.onNodeWithText("Warm").performClick()
        idle(500) // the menu hides
        openMenu()
        // The edit and delete icons act on the preset last selected in the menu.
        compose.onNodeWithContentDescription("edit").performClick()
        nameField().performTextReplacement("Mild")
        compose.onNodeWithText("OK").performClick()
        // Saved fractions come back as whole dB, so -0.2 becomes -6. The renamed preset is written
        // back with all ten bands, so Mild has ten values while the untouched Cold keeps its
        // single one.
        assertEquals(mapOf("Cold" to listOf(-6), "Mild" to listOf(6, 3, 0, 0, 0, 0, 0, 0, 0, 0)), AppSettings.getEffectConfigs().toMap())
        compose.onNodeWithContentDescription("del").performClick()
        // Delete asks first, and Cancel keeps the preset.
        compose.onNodeWithText("Cancel").performClick()
        assertTrue("Mild" in AppSettings.getEffectConfigs())
        compose.onNodeWithContentDescription("del").performClick()
        compose.onNodeWithText("OK").performClick()
        assertEquals(setOf("Cold"), AppSettings.getEffectConfigs().keys)
        compose.onNodeWithText("Cold").assertDoesNotExist() // the menu closed
        // With the selected preset deleted, the dropdown falls back to Custom.
        selected("Custom")
    }
}
