package com.normedor.booster

import adconfig.AdConfigServer
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import appcache.AppSettings
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A later start, from the launcher: no agreement, the splash ad flow, the main screen. */
@RunWith(RobolectricTestRunner::class)
class LaterStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun startWithAgreementRecorded() {
        AdConfigServer.start()
        AppSettings.isFirstStart = false
        AppHost.app.onCreate()
    }

    @After
    fun stop() = AdConfigServer.stop()

    @Test
    fun reachesTheMainScreenWithoutTheAgreement() {
        AppHost.launch()
        println("splash: " + AppHost.screenText(compose))
        compose.onNodeWithText("Agree").assertDoesNotExist()
        assertTrue(AppHost.runUntil { AppHost.mainScreen() != null })
        compose.waitForIdle()
        println("main: " + AppHost.screenText(compose))
        compose.onNodeWithText("Volume").assertExists()
    }
}
