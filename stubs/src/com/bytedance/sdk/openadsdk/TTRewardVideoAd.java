/* Stand-in for the CSJ ad SDK (see TTAdSdk): a reward video watched to its end. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public final class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    /** Each show plays the ad. */
    public void showRewardVideoAd(Activity activity) {
        if (listener == null) return;
        TTAdSdk.shownAds.add("reward");
        TTAdSdk.post(listener::onAdShow);
        // A fixed one-second wait replaces the video's playback, and the reward always arrives as
        // valid.
        TTAdSdk.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onRewardArrived(true, 0, null);
            listener.onAdClose();
        }, 1000);
    }
}
