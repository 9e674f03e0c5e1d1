/*
 * Bridges the ad SDK's start callback to the splash flow. On success it passes the activity,
 * callback and container to ads.loadSplashAd. On failure it calls onSplashFailed and discards the
 * error code and message.
 */
package app.ads

import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.normedor.booster.ui.SplashActivity

/** Loads the splash ad once the ad SDK has started; a failed start ends the splash ad flow. */
class SplashAdStartTask(
    private val ads: AdManager,
    private val activity: SplashActivity,
    private val callback: SplashCallback,
    private val container: FrameLayout,
) : TTAdSdk.Callback {
    override fun success() {
        ads.loadSplashAd(activity, callback, container)
    }

    override fun fail(code: Int, msg: String?) {
        callback.onSplashFailed()
    }
}
