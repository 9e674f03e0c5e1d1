package com.normedor.booster

import adconfig.AdConfigServer
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.ads.ConfigHolder
import appcache.AppSettings
import com.normedor.booster.ui.SplashActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The first start, from the launcher: the agreement, the ad config, the splash ad, the main screen. */
@RunWith(RobolectricTestRunner::class)
class FirstStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun server() = AdConfigServer.start()

    @After
    fun stop() = AdConfigServer.stop()

    @Test
    fun agreeingReachesTheMainScreenWithTheFetchedConfig() {
        val splash = AppHost.launch()
        assertTrue(splash is SplashActivity)
        println("splash: " + AppHost.screenText(compose))
        compose.onNodeWithText("Agree").performClick()
        assertTrue(AppHost.runUntil { AppHost.mainScreen() != null })
        assertFalse(AppSettings.isFirstStart)
        assertTrue(ConfigHolder.config.enabled && ConfigHolder.config.splashCountdownSeconds == 3)
        compose.waitForIdle()
        println("main: " + AppHost.screenText(compose))
        compose.onNodeWithText("Volume").assertExists()
        compose.onNodeWithText("Equalizer").assertExists()
    }
}
