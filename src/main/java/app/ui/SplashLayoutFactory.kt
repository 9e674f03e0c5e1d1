/*
 * Builds a FrameLayout from a Context. The inflated layout becomes the activity's container, and
 * the config fetch is posted so it starts after this factory returns.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ads.ConfigFetcher
import app.ads.ConfigHolder
import com.kencao.volumebooster.app.R
import com.normedor.booster.ui.SplashActivity

/** Inflates the splash container, stores it on the activity and schedules the follow-up work. */
class SplashLayoutFactory(
    val activity: SplashActivity,
    val showTips: Boolean
) : (Context) -> FrameLayout {
    override fun invoke(context: Context): FrameLayout {
        // Inflating with a null parent means the root's layout params are not applied.
        val layout = LayoutInflater.from(context).inflate(R.layout.activity_splash, null) as FrameLayout
        activity.container = layout
        layout.post {
            synchronized(ConfigHolder) {
                ConfigFetcher(activity, SplashAdStarter(activity, showTips)).start()
            }
        }
        return activity.container
    }
}
