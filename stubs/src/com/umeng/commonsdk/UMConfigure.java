/*
 * Stand-in for Umeng's analytics SDK (com.umeng.*). The served AAR (com.umeng.umsdk:common) fails the JVM's
 * bytecode verifier under Robolectric, so the app runs against this instead: it records what the app
 * reports and sends nothing. Only the members the app calls.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    /** The app key of the last init, null until init runs. */
    public static String appKey;

    private UMConfigure() {}

    public static void preInit(Context context, String key, String channel) {}

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
    }
}
