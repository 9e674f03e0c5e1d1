/*
 * Maps reward video events onto RewardCallback. Shows are passed straight through. On close, the
 * callback learns whether the video was completed or the reward arrived (onVideoComplete) or
 * neither happened (onAdClose).
 */
package app.ads

import android.os.Bundle
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

class RewardInteractionListener(private val rewardCallback: RewardCallback) : TTRewardVideoAd.RewardAdInteractionListener {

    /**
     * Set by completion or by reward arrival and never reset, so each instance serves one ad.
     */
    private var rewardFlag: Boolean = false

    override fun onAdShow() {
        rewardCallback.onAdShow()
    }

    override fun onAdVideoBarClick() {
    }

    override fun onAdClose() {
        if (rewardFlag) rewardCallback.onVideoComplete() else rewardCallback.onAdClose()
    }

    override fun onVideoComplete() {
        rewardFlag = true
    }

    override fun onVideoError() {

    }

    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
    }

    override fun onSkippedVideo() {

    }

    /**
     * Reports onRewarded right away, before the ad closes; the later close then also reports
     * onVideoComplete.
     */
    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
        rewardFlag = true
        rewardCallback.onRewarded()
    }
}
