/*
 * Stand-in for the ByteDance/Pangle "CSJ" ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
 * Only the members the app calls. Every load serves a blank ad; a shown ad reports the events of an ad
 * watched to its end. Nothing is fetched. A test may set failLoads to make every load fail; shownAds tells what showed.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    /** Set by a test: every following load reports an error. */
    public static boolean failLoads = false;
    /** What was shown, in order: "splash", "reward", "full_screen", "banner" (the device's screen, for a test). */
    public static final java.util.List<String> shownAds = new java.util.ArrayList<>();
    static TTAdConfig config;
    private static boolean ready;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {}

    /**
     * This only keeps the config; the real SDK sets itself up here, and start() then only checks
     * that init() ran.
     */
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /** Starts the initialised SDK; the answer comes later on the main thread, as the real one does. */
    public static void start(Callback callback) {
        post(() -> {
            if (config == null) {
                callback.fail(4000, "init() was not called");
            } else {
                ready = true;
                callback.success();
            }
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void postDelayed(Runnable r, long ms) {
        MAIN.postDelayed(r, ms);
    }
}
