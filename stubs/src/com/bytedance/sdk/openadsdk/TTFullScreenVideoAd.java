/* Stand-in for the CSJ ad SDK (see TTAdSdk): a full screen (interstitial) video watched to its end. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public final class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    /** Each show plays the ad. */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        if (listener == null) return;
        TTAdSdk.shownAds.add("full_screen");
        TTAdSdk.post(listener::onAdShow);
        // A fixed one-second wait replaces the video; the real SDK reports completion when
        // playback ends.
        TTAdSdk.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onAdClose();
        }, 1000);
    }
}
