/*
 * Adapts the splash ad callback to the splash screen: skip, failure and finish all take one
 * guarded path to the main screen.
 */
package app.ui

import app.ads.SplashCallback
import com.normedor.booster.ui.SplashActivity

/**
 * Every end of the splash ad flow leaves the splash for the main screen, once. The ends may be
 * reported from the config fetch thread, so the move runs on the main thread.
 */
class SplashAdCallback(private val activity: SplashActivity) : SplashCallback {
    // navigateToMain finishes the splash, so a finishing splash has already moved on.
    private fun enter() = activity.runOnUiThread {
        // Also drops a report that arrives after the splash was closed some other way.
        if (!activity.isFinishing) SplashActivity.navigateToMain(activity)
    }

    override fun onSkip() = enter()

    override fun onSplashFailed() = enter()

    override fun onSplashFinished() = enter()
}
