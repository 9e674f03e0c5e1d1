/* Stand-in for the CSJ ad SDK (see TTAdSdk): a blank splash ad, closed by its countdown once shown. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public final class CSJSplashAd {
    /** The splash ad's own countdown. */
    public static final long COUNTDOWN_MS = 5000;
    /** How the shown ad ends: 2 = its countdown ran out, 1 = the user tapped skip (a test may set it). */
    public static int closeType = 2;
    private final Context context;
    private SplashAdListener listener;

    CSJSplashAd(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public void setSplashAdListener(SplashAdListener l) {
        listener = l;
    }

    /**
     * Adds a blank grey view where the real SDK renders the ad's creative.
     */
    public void showSplashView(ViewGroup container) {
        TTAdSdk.shownAds.add("splash");
        View blank = new View(context);
        blank.setBackgroundColor(Color.DKGRAY);
        container.addView(blank, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int type = closeType;
        TTAdSdk.post(() -> { if (listener != null) listener.onSplashAdShow(this); });
        TTAdSdk.postDelayed(() -> { if (listener != null) listener.onSplashAdClose(this, type); }, type == 1 ? 1000 : COUNTDOWN_MS);
    }
}
