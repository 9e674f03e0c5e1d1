package app.media

import android.media.session.MediaController
import android.media.session.MediaSessionManager
import com.normedor.booster.engine.service.MediaControllerService

class SessionListener(val service: MediaControllerService) :
    MediaSessionManager.OnActiveSessionsChangedListener {
    /**
     * A null list throws NullPointerException before the service is touched.
     */
    override fun onActiveSessionsChanged(controllers: List<MediaController>?) {
        // The service is updated once per change, also when the last session has ended
        controllers!!.let { _ ->
            synchronized(this) {
                // Holding the listener's lock keeps the assignment and update together across
                // concurrent callbacks.
                service.activeSessions = controllers
                service.registerSessionCallbacks()
            }
        }
    }
}
