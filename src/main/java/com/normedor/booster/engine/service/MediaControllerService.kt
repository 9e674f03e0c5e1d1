/*
 * Notification listener service used for access to the system's media sessions: it gathers
 * now-playing title, artist, album, artwork and playing state and publishes them as PlayInfo. Data
 * comes from two sources, MediaController.Callback on active sessions and the older
 * RemoteController, both writing the same companion fields, so the last update wins.
 * registerMediaListeners runs from onListenerConnected, onStartCommand and onBind, and
 * sessionListening makes its setup run at most once per instance. onCreate puts the service in the
 * foreground with a notification. After a listener disconnect, a loop restarts the service every
 * two seconds until a connection sets listenerConnected again; onDestroy removes every listener
 * registered.
 */
package com.normedor.booster.engine.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.MediaMetadataRetriever
import android.media.RemoteControlClient
import android.media.RemoteController
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Build
import android.os.IBinder
import android.service.notification.NotificationListenerService
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.kencao.volumebooster.app.R
import com.normedor.booster.ui.MainActivity
import core.AppContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.media.PlayInfo
import app.media.SessionListener
import app.ui2.ResourceText

class MediaControllerService : NotificationListenerService(),
    RemoteController.OnClientUpdateListener {
    private var remoteController: RemoteController? = null
    /**
     * Snapshot taken during registration; onDestroy unregisters the shared callback from each
     * controller in it.
     */
    var activeSessions: List<MediaController>? = null
    /**
     * One callback instance, created on first use, is shared by all controllers.
     */
    private var sessionCallback: SessionCallback? = null
    /**
     * Set before the rest of the setup, so a failure partway through is not retried by this
     * instance.
     */
    private var sessionListening = false
    private var sessionListener: SessionListener? = null
    fun registerMediaListeners() {
        if (!sessionListening) {
            val setting = NotificationManagerCompat.getEnabledListenerPackages(this)
            // getActiveSessions throws SecurityException unless this component is an enabled
            // notification listener, so setup is skipped without that access.
            if (setting.contains(packageName)) {
                sessionListening = true
                //Retrieve session controller
                val mgr = getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
                val cn = ComponentName(this, MediaControllerService::class.java)
                sessionListener = SessionListener(this)
                mgr.addOnActiveSessionsChangedListener(sessionListener!!, cn)
                // The list is assigned and its callbacks registered under the instance lock, so
                // code synchronizing on this service never sees a list without its callbacks.
                synchronized(this) {
                    activeSessions = mgr.getActiveSessions(cn)
                    registerSessionCallbacks()
                }
                // Registration of this older API can return false, which skips the configuration
                // below.
                remoteController = RemoteController(this, this)
                var controllerRegistered = false
                try {
                    val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // A NullPointerException here leaves controllerRegistered false, which skips the
                    // artwork and sync setup below.
                    controllerRegistered = audio.registerRemoteController(remoteController)
                } catch (npe: NullPointerException) { }

                if (controllerRegistered) {
                    try {
                        // Requests artwork bitmaps of 100 × 100 pixels.
                        remoteController!!.setArtworkConfiguration(100, 100)
                        remoteController!!.setSynchronizationMode(RemoteController.POSITION_SYNCHRONIZATION_CHECK)
                    } catch (iae: IllegalArgumentException) {
                        iae.printStackTrace()
                    }
                }
            }
        }

        // Set even when access is missing, which also stops the keep-alive loop started on
        // disconnect, by this instance or by one destroyed before it.
        listenerConnected = true

        // Publishes even when nothing changed, so collectors get the current fields right away.
        publishState()
    }

    override fun onListenerConnected() {
        super.onListenerConnected()

        registerMediaListeners()
    }


    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        listenerConnected = false
        // The loop runs on AppContext.scope, not this instance, and checks the shared flag every
        // 2000 ms.
        AppContext.scope.launch { 
            while (!listenerConnected){
                startKeepAliveService(AppContext.context)
                delay(2000)

            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        registerMediaListeners()
        AppContext.scope.launch {
            // After 500 ms the system is asked to rebind the listener; requestRebind exists from
            // API 24, which the check > M admits.
            delay(500)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                NotificationListenerService.requestRebind(
                    ComponentName(this@MediaControllerService, MediaControllerService::class.java)
                )
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }



    fun registerSessionCallbacks() {
        // An empty list registers nothing and leaves sessionCallback null.
        for (mediaController: MediaController in activeSessions!!) {
            if (sessionCallback == null)
                sessionCallback = SessionCallback()
            mediaController.registerCallback(sessionCallback!!)
        }
    }

    override fun onClientPlaybackStateUpdate(state: Int) {
        // Both overloads only set the playing flag; any state other than PLAYSTATE_PLAYING counts
        // as not playing, and position and speed are ignored.
        isPlaying = state == RemoteControlClient.PLAYSTATE_PLAYING
        publishState()
    }

    override fun onClientPlaybackStateUpdate(state: Int, stateChangeTimeMs: Long, currentPosMs: Long, speed: Float) {
        isPlaying = state == RemoteControlClient.PLAYSTATE_PLAYING
        publishState()
    }

    override fun onClientTransportControlUpdate(transportControlFlags: Int) {}

    override fun onClientMetadataUpdate(metadataEditor: RemoteController.MetadataEditor) {
        // Missing keys become "None", so album changes from its initial "" to "None" after the
        // first update on this path.
        artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "None")
        album = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, "None")
        title = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, "None")
        // Null when the client supplies no artwork.
        artwork = metadataEditor.getBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, null)

        publishState()
    }

    override fun onClientChange(clearing: Boolean) {}

    override fun onBind(intent: Intent?): IBinder? {
        registerMediaListeners()
        // The superclass binder is returned, which the system needs to deliver listener events.
        return super.onBind(intent)
    }

    override fun onDestroy() {
        // Each removal runs only if its registration got that far; the remote controller is
        // unregistered even when its registration returned false.
        sessionListener?.let { (getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager).removeOnActiveSessionsChangedListener(it) }
        sessionCallback?.let { callback -> activeSessions?.forEach { it.unregisterCallback(callback) } }
        remoteController?.let { (getSystemService(Context.AUDIO_SERVICE) as AudioManager).unregisterRemoteController(it) }
        super.onDestroy()
    }

    override fun onCreate() {
        super.onCreate()
            val appName = getString(R.string.app_name)
            val summary = ResourceText.stringOf(R.string.running)

            val drawable = resources.getDrawable(R.mipmap.ic_launcher, null)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            val notificationIntent = Intent(this, MainActivity::class.java)
            // FLAG_IMMUTABLE states the PendingIntent's mutability, which Android 12 and later
            // require.
            val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE)
            // The same id names both the builder's channel and the channel created below.
            val channelId = "19527"
            val builder = NotificationCompat.Builder(applicationContext, channelId)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(appName)
                .setContentText(summary)
                .setWhen(System.currentTimeMillis())
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_HIGH)
            // Channels exist from API 26; there the channel's low importance, not the builder's
            // high priority, decides how the notification shows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(channelId, getString(R.string.app_name) + "_notify", NotificationManager.IMPORTANCE_LOW).apply {
                    enableVibration(false)
                    enableLights(false)
                    setSound(null,null)
                }
                channel.setShowBadge(false)
                val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.createNotificationChannel(channel)
                builder.setChannelId(channelId)
            }
            val notification = builder.build()

         // A failing startForeground is swallowed, leaving the service running in the background.
         kotlin.runCatching {
            startForeground(1, notification)
        }
    }

    companion object {
        /** Shared by all instances: a service started in place of a destroyed one ends its loop. */
        var listenerConnected = false
        fun startKeepAliveService( context: Context){
            val manager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Below API 26 notifications are treated as enabled.
            val notificationPermissionEnabled = if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.O) {
                manager.areNotificationsEnabled()
            } else true
            if (notificationPermissionEnabled){
                // Start failures, such as background start restrictions, are swallowed; the
                // disconnect loop simply tries again two seconds later.
                kotlin.runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                      context.startForegroundService(Intent(
                          context,
                          MediaControllerService::class.java
                      ))

                } else {
                    context.startService(Intent(context, MediaControllerService::class.java))
                }}

            }
        }
        /**
         * These fields are shared by every instance and both update paths, so each publishState
         * sends the latest value from either source.
         */
        var isPlaying = false
        var artist = "None"
        private var album = ""
        var title = "None"
        var artwork: Bitmap? = null


        /**
         * replay = 1 gives a late subscriber the latest PlayInfo; tryEmit never suspends the
         * caller.
         */
        val stateFlow = MutableSharedFlow<PlayInfo>(replay = 1)

        private fun publishState(){
            stateFlow.tryEmit(
                PlayInfo(
                    cover = artwork,
                    title = title,
                    artist = artist,
                    album = album,
                    playing = isPlaying
                )
            )
        }
        val stateFlowRef = stateFlow
    }


    /**
     * A static nested class that writes the companion fields directly, so it works without a
     * reference to the service.
     */
    class SessionCallback : MediaController.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadata?) {
            metadata?:return
            // This path never sets album, which keeps its last value from the RemoteController
            // path.
            title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE)?: "None"
            artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST)?: "None"
            artwork = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
            publishState()
        }
        override fun onPlaybackStateChanged(state: PlaybackState?) {
            state?:return
            // Only STATE_PLAYING counts; paused, buffering and every other state give false.
            isPlaying = state.state == PlaybackState.STATE_PLAYING
            publishState()
        }
    }
}
