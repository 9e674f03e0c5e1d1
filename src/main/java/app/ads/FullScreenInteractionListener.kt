/*
 * Adapts the ad SDK's full screen listener to a DismissCallback. Of all the events it receives,
 * only the close is passed on; the others are ignored.
 */
package app.ads

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

/** Reports the close of a full screen ad to the caller that showed it. */
class FullScreenInteractionListener(private val dismissCallback: DismissCallback) :
    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    override fun onAdShow() {}

    override fun onAdVideoBarClick() {}

    override fun onAdClose() {
        dismissCallback.onAdDismiss()
    }

    override fun onVideoComplete() {}

    override fun onSkippedVideo() {}
}
