/*
 * Mirrors the service binding into one shared flag that is checked before the service is used.
 */
package app.ui

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.normedor.booster.engine.service.EqualizerService.LocalBinder

/** Keeps LocalBinder.bound in step with the splash's binding to EqualizerService. */
class EqualizerConnection : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Identity, not equality: only the LocalBinder object itself counts, so a null or any
        // other binder gives false.
        LocalBinder.bound = service === LocalBinder
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        LocalBinder.bound = false
    }
}
