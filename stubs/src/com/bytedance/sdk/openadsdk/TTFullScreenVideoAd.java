/* Stand-in for the CSJ ad SDK (see TTAdSdk): a full screen (interstitial) video watched to its end. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public final class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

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

    /** An ad plays once; a second show is ignored. */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        if (shown || listener == null) return;
        shown = true;
        TTAdSdk.shownAds.add("full_screen");
        TTAdSdk.post(listener::onAdShow);
        TTAdSdk.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onAdClose();
        }, 1000);
    }
}
