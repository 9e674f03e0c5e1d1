/*
 * Covers later starts, with the agreement already recorded and AdConfigServer serving the stub
 * config file. Each branch of the splash ad ends on the main screen: ad shown, splash off in the
 * config, ad load failed, or config fetch failed. Two more cases cover a device without audio
 * effects and a main screen opened with no bound service. TTAdSdk's failLoads and shownAds switch
 * the SDK's behaviour and record what was shown.
 */
package com.normedor.booster

import adconfig.AdConfigServer
import paycenter.PayCenterServer
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.ads.AdConfig
import app.ads.ConfigHolder
import appcache.AppSettings
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.normedor.booster.engine.service.EqualizerService
import com.normedor.booster.ui.MainActivity
import com.normedor.booster.ui.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Later starts, from the launcher: no agreement; the splash ad flow in its branches ends on the main screen. */
@RunWith(RobolectricTestRunner::class)
class LaterStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun startWithAgreementRecorded() {
        AppSettings.isFirstStart = false
        // onCreate runs again after isFirstStart is set to false, so the application start takes
        // the agreed path before any screen opens.
        AppHost.app.onCreate()
        ConfigHolder.config = AdConfig()
        // These fields are shared between tests, so each test starts with loads succeeding and no
        // ads recorded.
        TTAdSdk.failLoads = false
        TTAdSdk.shownAds.clear()
        // A relative path, resolved against the directory the tests run in.
        AdConfigServer.data = File("stubs/data/ad_config.json").toPath()
        AdConfigServer.start()
        PayCenterServer.start()
    }

    @After
    fun stop() {
        AdConfigServer.stop()
        PayCenterServer.stop()
        AppHost.close()
    }

    /**
     * Fails the test if 30 seconds of runUntil rounds pass without a main screen.
     */
    private fun reachMain() = assertTrue(AppHost.runUntil { AppHost.mainScreen() != null })

    @Test
    fun theSplashAdRunsItsCountdownThenTheMainScreenShows() {
        AppHost.launch()
        println("splash: " + AppHost.screenText(compose))
        compose.onNodeWithText("Agree").assertDoesNotExist()
        reachMain()
        // The splash ad has to be the first ad the SDK shows.
        assertEquals("splash", TTAdSdk.shownAds.first())
        compose.waitForIdle()
        println("main: " + AppHost.screenText(compose))
        compose.onNodeWithText("Volume").assertExists()
    }

    @Test
    fun splashAdsOffInTheConfigSkipTheAd() {
        AdConfigServer.data = File.createTempFile("config", ".json").apply {
            // Copies the stub config with splash switched from 1 to 0; replace needs the exact
            // text "splash": 1, spacing included, or nothing changes and the asserts fail.
            writeText(File("stubs/data/ad_config.json").readText().replace("\"splash\": 1", "\"splash\": 0"))
        }.toPath()
        AppHost.launch()
        reachMain()
        assertFalse(ConfigHolder.config.splashEnabled)
        assertFalse("splash" in TTAdSdk.shownAds)
    }

    @Test
    fun aFailedSplashLoadStillReachesTheMainScreen() {
        // Every ad load fails, so the splash ad is never shown even though splashEnabled stays
        // true.
        TTAdSdk.failLoads = true
        AppHost.launch()
        reachMain()
        assertTrue(ConfigHolder.config.splashEnabled)
        assertFalse("splash" in TTAdSdk.shownAds)
    }

    @Test
    fun aFailedFetchKeepsTheDefaultsAndMovesOn() {
        // No server answers the fetch, so the config stays at the AdConfig() set in setup.
        AdConfigServer.stop()
        AppHost.launch()
        reachMain()
        assertEquals(AdConfig(), ConfigHolder.config)
    }

    @Test
    fun aDeviceWithoutEffectsIsToldSo() {
        AppHost.launch()
        // Runs the services the splash started, so EqualizerService exists and can be changed
        // before the main screen opens.
        AppHost.serve()
        (AppHost.services.getValue(EqualizerService::class.java) as EqualizerService).hasEqualizer = false
        reachMain()
        assertEquals("This device offers no audio effects, so boosting is not available", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theMainScreenWithoutTheServiceGoesBackToTheSplash() {
        EqualizerService.LocalBinder.bound = false
        // Built directly with bound false, not through AppHost; MainActivity is expected to finish
        // and start SplashActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.isFinishing)
        // Read from the application shadow, which also records starts made by the activity.
        val next: Intent = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
    }
}
