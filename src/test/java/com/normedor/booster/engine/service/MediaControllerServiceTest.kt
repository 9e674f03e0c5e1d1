/*
 * Checks MediaControllerService, the notification listener. When created, it posts a foreground
 * notification. When connected, it turns the active media session's metadata and playback state
 * into MediaControllerService.stateFlow, and once destroyed it hears no session, whether old or
 * new. The second test follows the keep-alive loop: nothing starts while notifications are
 * disabled, a disconnect restarts the service every 2 s, a reconnect stops that, and a service
 * started after a destroy ends the loop itself.
 */
package com.normedor.booster.engine.service

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.provider.Settings
import app.media.SessionListener
import com.kencao.volumebooster.app.R
import com.normedor.booster.AppHost
import com.normedor.booster.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MediaControllerServiceTest {
    private val app = AppHost.app
    private val notifications get() = app.getSystemService(NotificationManager::class.java)!!

    @Test
    fun showsItsNotificationAndPublishesWhatTheActiveSessionPlays() {
        // Notification access, granted by the user in the system settings.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            ComponentName(app, MediaControllerService::class.java).flattenToString())
        // Creating the service posts its foreground notification at once.
        val controller = Robolectric.buildService(MediaControllerService::class.java).create()
        val service = controller.get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.running), notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        assertNotNull(notifications.getNotificationChannel(notification.channelId))

        // Stands in for the system binding the listener. The sessions added after this point are
        // the ones it is expected to follow.
        service.onListenerConnected()
        // A player starts its media session.
        val player = MediaController(app, MediaSession(app, "player").sessionToken)
        val sessions = shadowOf(app.getSystemService(MediaSessionManager::class.java))
        sessions.addController(player)
        // Idling lets the service register its callbacks on the new controller before any callback
        // is fired.
        ShadowLooper.idleMainLooper()
        shadowOf(player).executeOnMetadataChanged(MediaMetadata.Builder()
            .putString(MediaMetadata.METADATA_KEY_TITLE, "Song").putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build())
        shadowOf(player).executeOnPlaybackStateChanged(
            PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build())
        ShadowLooper.idleMainLooper()
        // stateFlow is kept on the companion and replays only the latest info, so single() reads
        // what is now shown.
        val info = MediaControllerService.stateFlow.replayCache.single()
        assertEquals(listOf("Song", "Band", true), listOf(info.title, info.artist, info.playing))

        // The last session ends: the system hands the listener an empty list.
        SessionListener(service).onActiveSessionsChanged(listOf())
        assertEquals(listOf<MediaController>(), service.activeSessions)
        // Once destroyed, the service hears neither the sessions it knew nor new ones.
        val next = MediaController(app, MediaSession(app, "next").sessionToken)
        // next is added before the destroy and later after it, so the check covers both kinds of
        // session.
        sessions.addController(next)
        controller.destroy()
        val later = MediaController(app, MediaSession(app, "later").sessionToken)
        sessions.addController(later)
        for (session in listOf(next, later)) shadowOf(session).executeOnMetadataChanged(
            MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Next").build())
        ShadowLooper.idleMainLooper()
        // Neither session's "Next" title reaches the flow, and it still holds the song from before
        // the destroy.
        assertEquals("Song", MediaControllerService.stateFlow.replayCache.single().title)
    }

    @Test
    fun keepsItselfAliveWhileNotificationsAreEnabled() {
        shadowOf(notifications).setNotificationsEnabled(false)
        // While notifications are disabled, the keep-alive start does nothing.
        MediaControllerService.startKeepAliveService(app)
        assertNull(shadowOf(app).nextStartedService)

        shadowOf(notifications).setNotificationsEnabled(true)
        val controller = Robolectric.buildService(MediaControllerService::class.java).create()
        val service = controller.get()
        // A disconnect schedules a restart of the service, which repeats every 2 s.
        service.onListenerDisconnected()
        // Retried every 2 s until the listener is connected again.
        for (wait in listOf(0L, 2L)) {
            // Each idle step must start the service once more: immediately, and again 2 s later.
            ShadowLooper.idleMainLooper(wait, TimeUnit.SECONDS)
            assertEquals(MediaControllerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        }
        service.onListenerConnected()
        // After reconnecting, 4 s pass with no restart, so the retries have stopped.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertNull(shadowOf(app).nextStartedService)
        // Destroyed (which disconnects it), it is replaced by the service it starts, and that one ends the retries.
        controller.destroy()
        ShadowLooper.idleMainLooper()
        // The start request left behind by the destroy is turned into a new service, and once it
        // has started, no further restart follows.
        Robolectric.buildService(MediaControllerService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertNull(shadowOf(app).nextStartedService)
    }
}
