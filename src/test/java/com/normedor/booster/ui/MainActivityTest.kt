/*
 * Opens MainActivity twice against one bound EqualizerService. The first time, with notifications
 * disabled, it counts the open, loads the saved custom presets into the engine, asks for the
 * notification permission, and runs the microphone meter while shown. The second time, with
 * notifications enabled, it counts again, asks nothing, and starts MediaControllerService. All of
 * the settings and the service are arranged before the first screen is built.
 */
package com.normedor.booster.ui

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import appcache.AppSettings
import com.normedor.booster.AppHost
import com.normedor.booster.engine.service.EqualizerService
import com.normedor.booster.engine.service.EqualizerService.LocalBinder
import com.normedor.booster.engine.service.LoudMic
import com.normedor.booster.engine.service.MediaControllerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaRecorder

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoudMic::class])
class MainActivityTest {
    @Test
    fun openingCountsAppliesTheSavedPresetsAsksOnceAndRunsTheMeterWhileShown() {
        val app = AppHost.app
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The service is created and bound before the activity opens. Its engine is later reached
        // through LocalBinder.service.
        Robolectric.buildService(EqualizerService::class.java).create().get().onBind(Intent())
        // Saves a custom preset named Mine with ten levels of 0.5. The screen is expected to hand
        // it to the engine.
        AppSettings.saveEffectConfig("Mine" to List(10) { 0.5f })
        // Spectrum enabled with RECORD_AUDIO granted lets the meter start when the screen is
        // shown.
        AppSettings.musicSpectrumEnable = true
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        notifications.setNotificationsEnabled(false)
        // Read before any open, so each open can be checked as exactly one more.
        val count = AppSettings.openCount

        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(count + 1, AppSettings.getPreferences().getInt("open_count", 0))
        // applyPreset returns true only for a name the engine knows, so this shows the saved
        // preset was loaded.
        assertTrue(LocalBinder.service.equalizer.applyPreset("Mine"))
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
            shadowOf(first.get()).lastRequestedPermission.requestedPermissions.single())
        // With notifications disabled, the keep-alive service is not started.
        assertNull(shadowOf(app).nextStartedService)
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, LoudMic.last!!.state)
        first.pause()
        // Pausing the screen stops the meter and releases the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, LoudMic.last!!.state)

        notifications.setNotificationsEnabled(true)
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(count + 2, AppSettings.getPreferences().getInt("open_count", 0))
        // Once notifications are enabled, the permission is not asked again.
        assertNull(shadowOf(second.get()).lastRequestedPermission)
        assertEquals(MediaControllerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
