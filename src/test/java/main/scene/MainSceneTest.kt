/*
 * Opens the main activity through AppHost.openMain under Robolectric and checks, through Compose
 * semantics, the top bar's drawer, the drawer's items, tab switching and the rating dialog. Drawer
 * state is read directly from DrawerStateHolder.drawerState rather than from the screen. Ad and
 * store effects are read from TTAdSdk.shownAds and from the application's next started activity.
 * Each test starts from defaults() and ends with AppHost.close(), because the ad config, open
 * count, settings and shown-ads list are static and shared. The rating tests hinge on
 * AppSettings.openCount: openSecondTime sets it to 1 before opening, and with the config's
 * rateEnabled that open shows the prompt.
 */
package main.scene

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.material3.DrawerValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.ads.AdConfig
import app.ads.ConfigHolder
import app.ui2.DrawerStateHolder
import appcache.AppSettings
import com.normedor.booster.AppHost
import com.normedor.booster.engine.service.EqualizerService
import com.bytedance.sdk.openadsdk.TTAdSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The main screen: the top bar and its drawer, the drawer's items, the tabs and the rating prompt. */
@RunWith(RobolectricTestRunner::class)
class MainSceneTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun defaults() {
        ConfigHolder.config = AdConfig()
        AppSettings.openCount = 0
        AppSettings.musicSpectrumEnable = false
        AppSettings.useLegacy = false
        TTAdSdk.shownAds.clear()
    }

    @After
    fun close() = AppHost.close()

    /** The top bar's "more" icon: the one clickable without a text or a description. */
    private fun moreButton() = compose.onNode(
        hasClickAction() and SemanticsMatcher("no label") {
            // The node's semantics carry neither Text nor ContentDescription. It must be the only
            // clickable node like that on screen, or onNode fails on the ambiguous match.
            !it.config.contains(SemanticsProperties.Text) && !it.config.contains(SemanticsProperties.ContentDescription)
        }
    )

    /**
     * The !! throws while DrawerStateHolder.drawerState is still null, so call this only after
     * openMain has composed the screen.
     */
    private fun drawerValue() = DrawerStateHolder.drawerState!!.currentValue

    @Test
    fun theMoreButtonOpensAndClosesTheDrawer() {
        AppHost.openMain()
        assertEquals(DrawerValue.Closed, drawerValue())
        moreButton().performClick()
        compose.waitForIdle()
        assertEquals(DrawerValue.Open, drawerValue())
        // The open sheet lies over the icon, so its click is run as a screen reader would.
        moreButton().performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
        assertEquals(DrawerValue.Closed, drawerValue())
    }

    private fun openAndCloseTheDrawer() {
        moreButton().performClick()
        compose.waitForIdle()
        moreButton().performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
        // Runs callbacks posted by the close, such as the interstitial, before the caller reads
        // shownAds.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun closingTheDrawerShowsAnInterstitialWhenTheConfigAllows() {
        AppSettings.isFirstStart = false
        AppHost.app.onCreate()
        AppHost.openMain()
        openAndCloseTheDrawer()
        // With the default config, closing the drawer shows no ad.
        assertEquals(listOf<String>(), TTAdSdk.shownAds)
        ConfigHolder.config = AdConfig(interactionEnabled = true)
        // The same open and close with interstitials allowed shows exactly one full-screen ad.
        openAndCloseTheDrawer()
        assertEquals(listOf("full_screen"), TTAdSdk.shownAds)
    }

    @Test
    fun theDrawerItemsDoTheirJobs() {
        val main = AppHost.openMain()
        moreButton().performClick()
        compose.onNodeWithText("Copy the QQ group number").performClick()
        // The copy item writes to the clipboard reached from the activity's context, and a toast
        // confirms it.
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("100000000", clip.getItemAt(0).text)
        assertEquals("Copied", ShadowToast.getTextOfLatestToast())

        compose.onNodeWithText("Privacy policy").performClick()
        // The policy item starts a VIEW intent, which the test takes from the application's
        // started activities.
        val policy = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, policy.action)
        assertEquals("policy.example", policy.data!!.host)

        // Only the stored setting is checked, since the label says the change applies after a
        // restart.
        compose.onNodeWithText("Compatible equalizer (after a restart)").performClick()
        assertTrue(AppSettings.useLegacy)

        // The running EqualizerService is fetched from AppHost.services to see whether the
        // spectrum's meter exists.
        val service = AppHost.services.getValue(EqualizerService::class.java) as EqualizerService
        compose.onNodeWithText("Music spectrum").performClick()
        // The first click asks for RECORD_AUDIO, and until the grant there is no meter.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions.single())
        assertNull(service.meter)
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The grant is given to the app and the result is delivered by hand, as the system would
        // deliver it after the dialog.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        compose.waitForIdle()
        assertTrue(AppSettings.musicSpectrumEnable)
        assertNotNull(service.meter)
        compose.onNodeWithText("Music spectrum").performClick()
        // A second click turns the spectrum off and drops the meter.
        assertTrue(!AppSettings.musicSpectrumEnable && service.meter == null)
    }

    @Test
    fun theTabsSwitchTheContent() {
        AppHost.openMain()
        compose.onNodeWithText("Ultra Boost").assertExists()
        compose.onNodeWithText("Volume").performClick()
        // Ultra Boost belongs to the volume tab shown at start, so clicking Volume keeps it on
        // screen.
        compose.onNodeWithText("Ultra Boost").assertExists()
        compose.onNodeWithText("Equalizer").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Bass boost").assertExists()
        compose.onNodeWithText("Ultra Boost").assertDoesNotExist()
    }

    private fun openSecondTime() {
        AppSettings.openCount = 1
        AppHost.openMain()
        compose.waitForIdle()
    }

    /**
     * Stars are the dialog's clickable nodes with an empty content description, so index 3 is the
     * fourth star.
     */
    private fun star(i: Int) = compose.onAllNodes(hasContentDescription("") and hasClickAction() and hasAnyAncestor(isDialog()))[i]

    @Test
    fun fourStarsOnTheSecondOpenLeadToTheStore() {
        ConfigHolder.config = AdConfig(rateEnabled = true)
        openSecondTime()
        compose.onNodeWithText("Rate").performClick()
        // Rate with no star chosen starts nothing.
        assertNull(shadowOf(AppHost.app).nextStartedActivity)
        // Four stars plus Rate send the user to the store and close the dialog.
        star(3).performClick()
        compose.onNodeWithText("Rate").performClick()
        compose.onNodeWithText("Rate").assertDoesNotExist()
        assertEquals("market://details?id=com.kencao.volumebooster.app", shadowOf(AppHost.app).nextStartedActivity.dataString)
        // The count was 1 before this open, so the open and the rating together advanced it by
        // two.
        assertEquals(3, AppSettings.openCount)
    }

    @Test
    fun fewerStarsThankTheUserAndTheCloseIconDismisses() {
        ConfigHolder.config = AdConfig(rateEnabled = true)
        openSecondTime()
        // Three stars (index 2) get a thank-you toast instead of the store.
        star(2).performClick()
        compose.onNodeWithText("Rate").performClick()
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(AppHost.app).nextStartedActivity)
        compose.onNodeWithText("Rate").assertDoesNotExist()

        // The prompt returns on another second open, and its close icon dismisses it without a
        // toast or store visit.
        openSecondTime()
        compose.onNodeWithContentDescription("close").performClick()
        compose.onNodeWithText("Rate").assertDoesNotExist()
    }

    @Test
    fun thePromptStaysAwayOnOtherOpensOrWhenTheConfigSaysNo() {
        openSecondTime()
        // openCount is 1 but the default config keeps rateEnabled off, so no prompt appears.
        compose.onNodeWithText("Rate").assertDoesNotExist()
        ConfigHolder.config = AdConfig(rateEnabled = true)
        AppHost.openMain()
        // A further open shows no prompt even though the config now allows it, and no close icon
        // shows that no dialog is up.
        compose.onNodeWithText("Rate").assertDoesNotExist()
        compose.onAllNodesWithContentDescription("close").assertCountEquals(0)
    }
}
