/*
 * Runs a first start from the launcher against local ad-config and pay-center servers. The splash
 * asks for agreement, and agreeing leads through AppHost.runUntil to the main screen with the
 * fetched config in ConfigHolder. Declining kills the process and leaves isFirstStart true. @After
 * stops both servers and closes what AppHost opened.
 */
package com.normedor.booster

import adconfig.AdConfigServer
import paycenter.PayCenterServer
import android.os.Process
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.ads.AdConfig
import app.ads.ConfigHolder
import appcache.AppSettings
import com.normedor.booster.ui.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowProcess

/** The first start, from the launcher: the agreement, the ad config, the splash ad, the main screen. */
@RunWith(RobolectricTestRunner::class)
class FirstStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun firstStart() {
        // Set explicitly, so the splash asks for agreement whatever value is stored.
        AppSettings.isFirstStart = true
        ConfigHolder.config = AdConfig()
        AdConfigServer.start()
        PayCenterServer.start()
    }

    @After
    fun stop() {
        AdConfigServer.stop()
        PayCenterServer.stop()
        AppHost.close()
    }

    @Test
    fun agreeingReachesTheMainScreenWithTheFetchedConfig() {
        val splash = AppHost.launch()
        assertTrue(splash is SplashActivity)
        // Printed for reading the test log only; nothing is asserted on it.
        println("splash: " + AppHost.screenText(compose))
        compose.onNodeWithText("Agree").performClick()
        // Agreeing starts work across services, background threads and the main looper, and
        // runUntil keeps serving it for up to 30 seconds.
        assertTrue(AppHost.runUntil { AppHost.mainScreen() != null })
        assertFalse(AppSettings.isFirstStart)
        // The whole fetched config is compared with one value built in constructor order, so it
        // must match what AdConfigServer serves.
        assertEquals(AdConfig(true, true, false, true, true, true, true, 3, true, false, 0), ConfigHolder.config)
        compose.waitForIdle()
        println("main: " + AppHost.screenText(compose))
        compose.onNodeWithText("Volume").assertExists()
        compose.onNodeWithText("Equalizer").assertExists()
    }

    @Test
    fun decliningEndsTheProcess() {
        AppHost.launch()
        compose.onNodeWithText("Decline").performClick()
        // Waits up to 5 seconds for the app to kill its own process; ShadowProcess records the
        // kill without ending the JVM.
        assertTrue(AppHost.runUntil(5) { ShadowProcess.wasKilled(Process.myPid()) })
        assertTrue(AppSettings.isFirstStart)
        assertNull(AppHost.mainScreen())
    }
}
