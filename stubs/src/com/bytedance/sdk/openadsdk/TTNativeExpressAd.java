/* Stand-in for the CSJ ad SDK (see TTAdSdk): an express (banner) ad that renders a blank full-width, 50 dp high view. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public final class TTNativeExpressAd {
    private final Context context;
    private ExpressAdInteractionListener listener;
    private boolean destroyed;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * This is always the browser type here; the real SDK reports the served ad's own type.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setSlideIntervalTime(int ms) {}

    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        listener = l;
    }

    /**
     * This is empty, so the callback is never called; the real SDK calls it from its dislike
     * dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {}

    public void setDownloadListener(TTAppDownloadListener l) {}

    public void render() {
        TTAdSdk.post(() -> {
            if (destroyed || listener == null) return;
            float density = context.getResources().getDisplayMetrics().density;
            TTAdSdk.shownAds.add("banner");
            View blank = new View(context);
            blank.setBackgroundColor(Color.DKGRAY);
            blank.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
            listener.onRenderSuccess(blank, 320, 50);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
