/*
 * Runs the splash ad step when invoked, doing nothing while tips show. If config disables splash
 * ads it skips through the callback; otherwise it loads now or first starts the SDK.
 */
package app.ui

import app.ads.ConfigHolder
import app.ads.SplashAdStartTask
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.normedor.booster.ui.SplashActivity

class SplashAdStarter(
    private val activity: SplashActivity,
    private val showTips: Boolean,
) : () -> Unit {
    override fun invoke() {
        if (showTips) return

        val ads = activity.adManager
        val tryEnter = SplashAdCallback(activity)
        val container = activity.container
        if (!ConfigHolder.config.splashEnabled) {
            tryEnter.onSkip()
            return
        }
        if (TTAdSdk.isSdkReady()) {
            ads.loadSplashAd(activity, tryEnter, container)
        } else {
            // The start task gets the same manager, callback and container, so the load can run
            // after startup.
            TTAdSdk.start(SplashAdStartTask(ads, activity, tryEnter, container))
        }
    }
}
