/*
 * Loads and shows the app's ads through TTAdSdk: a banner, a full-screen interstitial, a rewarded
 * video and a splash screen, each using an ad unit id read from string resources. Interstitial and
 * reward requests first check a ConfigHolder flag and start the SDK if it is not ready; only then
 * do they load. Each load registers a private listener class that holds the activity and the
 * caller's callback, and on success it shows the ad or hands it back to AdManager. Results reach
 * callers through DismissCallback, RewardCallback, SplashCallback or the banner lambda. These
 * calls are asynchronous, except where a feature is turned off.
 */
package app.ads

import android.app.Activity
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.kencao.volumebooster.app.R
import com.umeng.analytics.MobclickAgent
import app.ui2.ResourceText
import core.AppContext

class AdManager {

    private val logTag = "======"

    /**
     * Holds the interstitial currently being shown; each new show replaces it.
     */
    private var fullScreenAd: TTFullScreenVideoAd? = null
    /**
     * The banner in use. A new banner load destroys this one before storing its replacement, so
     * one AdManager keeps at most one express banner alive.
     */
    var expressAd: TTNativeExpressAd? = null
    var listener: SplashCallback? = null


    /**
     * Attaches a listener that carries dismissCallback, then shows the ad. A null ad dismisses at
     * once, so the caller carries on as if the ad had closed.
     */
    private fun showFullScreenAd(activity: Activity, ttFullScreenVideoAd: TTFullScreenVideoAd?, dismissCallback: DismissCallback) {
        if (ttFullScreenVideoAd != null) {
            fullScreenAd = ttFullScreenVideoAd
            fullScreenAd!!.setFullScreenVideoAdInteractionListener(FullScreenInteractionListener(dismissCallback))
            fullScreenAd?.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null)
        } else {
            dismissCallback.onAdDismiss()
        }
    }

    /**
     * 加载banner广告并显示
     */
    fun loadBannerAd(activity: Activity, callback: (View?) -> Unit) {
        // Requests one express banner with an accepted size of 320 by 50. The view arrives later
        // through BannerAdListener and ExpressAdListenerAdapter, or null arrives on any failure.
        val adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity)
        val bannerId = activity.resources.getString(R.string.banner_id)
        val bannerSlot = AdSlot.Builder().setCodeId(bannerId).setAdCount(1).setExpressViewAcceptedSize(320f, 50f).build()
        adNativeLoader.loadBannerExpressAd(bannerSlot, BannerAdListener(activity, this, callback))
    }


    /**
     * When interstitials are turned off, dismissCallback fires synchronously. Otherwise the SDK is
     * started first if needed, and InteractionSdkCallback either continues with loadInteractionAd
     * or dismisses if the start fails.
     */
    fun showInteractionAd(activity: Activity, dismissCallback: DismissCallback) {
        if (ConfigHolder.config.interactionEnabled) {
            if (!TTAdSdk.isSdkReady()) {
                TTAdSdk.start(InteractionSdkCallback(activity, dismissCallback, this))
            } else {
                loadInteractionAd(activity, dismissCallback)
            }
        } else dismissCallback.onAdDismiss()
    }

    private fun loadInteractionAd(activity: Activity, dismissCallback: DismissCallback) {
        // Converts screen pixels to dp and rounds to the nearest whole value. For example, 1080 px
        // at density 2.75 gives 392.7 + 0.5 = 393.2, which truncates to 393.
        val width = activity.resources.displayMetrics.run {
            (widthPixels / density + .5f).toInt().toFloat()
        }
        val height = activity.resources.displayMetrics.run {
            (heightPixels / density + .5f).toInt().toFloat()
        }
        val adLoader = TTAdSdk.getAdManager().createAdNative(activity)
        // useHalfInteraction chooses between two ad unit ids; both take the same full-screen video
        // load path.
        val idRes = if (ConfigHolder.config.useHalfInteraction) R.string.interaction_half_id else R.string.interaction_id
        val interactionId = activity.resources.getString(idRes)
        val adSlot = AdSlot.Builder().setCodeId(interactionId)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setOrientation(TTAdConstant.VERTICAL)
                .setExpressViewAcceptedSize(width, height)
                .build()
        adLoader.loadFullScreenVideoAd(adSlot, FullScreenAdListener(activity, dismissCallback, this))
    }

    /**
     * Uses the same gating as showInteractionAd. A disabled reward reports onRewardUnavailable,
     * and an SDK start failure reports onRewardFailed through RewardSdkCallback.
     */
    fun showRewardAd(activity: Activity, rewardCallback: RewardCallback) {
        if (ConfigHolder.config.rewardEnabled) {
            if (!TTAdSdk.isSdkReady()) {
                TTAdSdk.start(RewardSdkCallback(activity, rewardCallback, this))
            } else {
                loadRewardAd(activity, rewardCallback)
            }
        } else rewardCallback.onRewardUnavailable()
    }


    private fun loadRewardAd(activity: Activity, rewardCallback: RewardCallback) {
        val adLoader = TTAdSdk.getAdManager().createAdNative(activity)
        val rewardId = activity.resources.getString(R.string.reward_id)
        // Unlike the interstitial slot, this slot sets no accepted size or orientation.
        val adSlot = AdSlot.Builder().setCodeId(rewardId).setSupportDeepLink(true).setAdLoadType(TTAdLoadType.LOAD).build()
        adLoader.loadRewardVideoAd(adSlot, RewardAdListener(activity, rewardCallback, this))
    }

    fun loadSplashAd(activity: Activity, callback: SplashCallback, container: ViewGroup) {
        //获取当前用户使用设备屏幕的宽高
        val displayMetrics = activity.resources.displayMetrics
        val splashID = activity.resources.getString(R.string.splash_id)
        val adManager = TTAdSdk.getAdManager()
        val splashAdNative = adManager.createAdNative(activity)

        // The requested image size is the full screen in pixels. The 5000 passed after the
        // listener is the SDK's load timeout in milliseconds. A load failure, a render failure, a
        // null ad and a finishing activity all end in onSplashFailed.
        val adSlot = AdSlot.Builder().setCodeId(splashID).setSupportDeepLink(true).setAdLoadType(TTAdLoadType.LOAD)
                .setImageAcceptedSize(displayMetrics.widthPixels, displayMetrics.heightPixels).build()
        // 请求广告
        splashAdNative.loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {


            // Only logs. The ad is shown from onSplashRenderSuccess, once rendering is done.
            override fun onSplashLoadSuccess(splashAd: CSJSplashAd?) {
                Log.e(logTag, "onSplashLoadSuccess")
            }

            // The close listener is attached before the ad is shown, so no close event is missed.
            // The container is cleared first, so it holds only the splash view.
            override fun onSplashRenderSuccess(splashAd: CSJSplashAd?) {
                if (splashAd != null) {
                    splashAd.setSplashAdListener(SplashAdCloseListener(activity, container, callback))
                    if (!activity.isFinishing) {
                        container.removeAllViews()
                        splashAd.showSplashView(container)
                        return
                    }
                }
                callback.onSplashFailed()
            }

            override fun onSplashRenderFail(splashAd: CSJSplashAd?, error: CSJAdError?) {
                callback.onSplashFailed()
            }

            override fun onSplashLoadFail(error: CSJAdError?) {
                callback.onSplashFailed()
            }
        }, 5000)


    }


    /**
     * Shows the loaded reward video once and turns load errors into RewardCallback calls.
     */
    private class RewardAdListener(private val activity: Activity, private val rewardCallback: RewardCallback, private val adManager: AdManager) : TTAdNative.RewardVideoAdListener {
        // The SDK reports the load and then the cache of the same ad; only one of them shows it.
        private var shown = false

        /**
         * Sets shown first, so a later cache callback does nothing. It then shows a hint toast
         * through the application context and plays the video.
         */
        override fun onRewardVideoAdLoad(videoAd: TTRewardVideoAd) {
            shown = true
            val hint = ResourceText.stringOf(R.string.watch_reward_ad_hint)
            Toast.makeText(AppContext.context, hint, Toast.LENGTH_SHORT).show()
            videoAd.setRewardAdInteractionListener(RewardInteractionListener(rewardCallback))
            videoAd.showRewardVideoAd(activity)
        }


        override fun onError(code: Int, message: String) {
            // Error codes 601 and 602 report onRewardNotReady instead of onRewardFailed.
            if (code == 602 || code == 601) rewardCallback.onRewardNotReady()
            else rewardCallback.onRewardFailed()
        }

        override fun onRewardVideoCached() {}
        /**
         * onRewardVideoAdLoad always sets shown, so this path plays the ad only when the cache
         * callback arrives before the load callback.
         */
        override fun onRewardVideoCached(videoAd: TTRewardVideoAd?) {
            if (shown) return
            if (videoAd == null) {
                rewardCallback.onRewardFailed()
            } else {
                videoAd.setRewardAdInteractionListener(RewardInteractionListener(rewardCallback))
                videoAd.showRewardVideoAd(activity)
            }
        }
    }

    /**
     * 广告是否自己关闭
     */
    private class SplashAdCloseListener(private val activity: Activity, private val container: ViewGroup, private val callback: SplashCallback) : CSJSplashAd.SplashAdListener {

        /**
         * Created on the first type-1 close and reused after that. A repeated type-1 close
         * restarts this same timer rather than building a second one.
         */
        private var timer: CountDownTimer? = null

        override fun onSplashAdShow(splashAd: CSJSplashAd?) {
        }

        /**
         * Type 1 defers finishing: the splash stays until the timer runs out. With the countdown
         * on, splashCountdownSeconds of 3 gives 3000 ms; with it off, the fixed 5000 ms timer is
         * used. Type 2 clears the container and finishes at once. Any other type is ignored.
         */
        override fun onSplashAdClose(splashAd: CSJSplashAd?, splashCloseType: Int) {
            when (splashCloseType) {
                1 -> { //"用户点击跳过"
                    if (timer == null) timer = if (ConfigHolder.config.splashCountdownEnabled) SplashCountdownTimer(container, callback, (ConfigHolder.config.splashCountdownSeconds * 1000).toLong())
                    else DefaultSplashCountdownTimer(container, callback)
                    timer?.start()
                    MobclickAgent.onEvent(activity, "splash_skip")
                }
                2 -> { //倒计时结束
                    MobclickAgent.onEvent(activity, "splash_count_down_over")
                    container.removeAllViews()
                    callback.onSplashFinished()
                }
            }
        }

        override fun onSplashAdClick(splashAd: CSJSplashAd?) {
        }


        /**
         * Ticks every second, but only onFinish acts.
         */
        private class SplashCountdownTimer(private val container: ViewGroup, private val callback: SplashCallback, duration: Long) : CountDownTimer(duration, 1000) {

            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                container.removeAllViews()
                callback.onSplashFinished()
            }

        }

        /**
         * Fixed 5000 ms timer, used when the configured countdown is turned off.
         */
        class DefaultSplashCountdownTimer(private val container: ViewGroup, private val callback: SplashCallback) : CountDownTimer(5000, 1000) {
            override fun onFinish() {
                container.removeAllViews()
                callback.onSplashFinished()
            }

            override fun onTick(millisUntilFinished: Long) {
            }

        }
    }

    /**
     * Passes full-screen load results to AdManager.showFullScreenAd. Errors are logged and then
     * dismissed, so the caller's flow continues.
     */
    private class FullScreenAdListener(val activity: Activity, val dismissCallback: DismissCallback, private val adManager: AdManager) : TTAdNative.FullScreenVideoAdListener {
        // As with the reward ad, the load and the cache report the same ad, which is shown once.
        private var shown = false

        override fun onFullScreenVideoAdLoad(ttFullScreenVideoAd: TTFullScreenVideoAd?) {
            shown = true
            adManager.showFullScreenAd(activity, ttFullScreenVideoAd, dismissCallback)
        }

        override fun onFullScreenVideoCached() {
        }

        /**
         * Runs only when the cache callback comes before the load callback, because the load
         * callback always sets shown. A null ad is dismissed inside showFullScreenAd.
         */
        override fun onFullScreenVideoCached(ttFullScreenVideoAd: TTFullScreenVideoAd?) {
            if (shown) return
            adManager.showFullScreenAd(activity, ttFullScreenVideoAd, dismissCallback)
        }

        override fun onError(code: Int, message: String?) {
            Log.e(adManager.logTag, "full_screen_error${message}")
            dismissCallback.onAdDismiss()
        }
    }

    /**
     * Continues the interstitial flow once TTAdSdk.start finishes; a failed start dismisses.
     */
    private class InteractionSdkCallback(private val activity: Activity, private val dismissCallback: DismissCallback, private val adManager: AdManager) : TTAdSdk.Callback {

        override fun success() {
            adManager.loadInteractionAd(activity, dismissCallback)
        }

        override fun fail(code: Int, msg: String?) {
            dismissCallback.onAdDismiss()
        }
    }

    /**
     * Continues the reward flow once TTAdSdk.start finishes; a failed start reports
     * onRewardFailed.
     */
    private class RewardSdkCallback(private val activity: Activity, private val rewardCallback: RewardCallback, private val adManager: AdManager) : TTAdSdk.Callback {

        override fun success() {
            adManager.loadRewardAd(activity, rewardCallback)
        }

        override fun fail(code: Int, msg: String?) {
            rewardCallback.onRewardFailed()
        }
    }

    private class BannerAdListener(private val activity: Activity, private val adManager: AdManager, private val callback: (View?) -> Unit) : TTAdNative.NativeExpressAdListener {

        /**
         * Only the first ad in the list is used. Rendering is asynchronous: the view reaches the
         * callback through ExpressAdListenerAdapter, and a dislike selection sends null through
         * DislikeListener. The download listener is attached only to ads whose interaction type is
         * download.
         */
        override fun onNativeExpressAdLoad(ads: MutableList<out TTNativeExpressAd>) {

            if (!ads.isNullOrEmpty()) {
                adManager.expressAd?.destroy()
                adManager.expressAd = ads[0]
                with(adManager.expressAd!!) {
                    // The banner rotates every 30 000 ms.
                    setSlideIntervalTime(30 * 1000)//轮转时间
                    setExpressInteractionListener(ExpressAdListenerAdapter(callback))
                    setDislikeCallback(activity, DislikeListener(callback))
                    if (interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) setDownloadListener(AdDownloadListener())
                    render()
                }
            }
        }

        override fun onError(code: Int, message: String) {
            callback(null)
        }
    }
}
