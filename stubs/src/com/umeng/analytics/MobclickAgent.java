/* Stand-in for Umeng's analytics SDK (see UMConfigure): events are recorded in memory and sent nowhere. */
package com.umeng.analytics;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public final class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    /** Every event id reported, in order. */
    public static final List<String> events = new ArrayList<>();

    private MobclickAgent() {}

    public static void setPageCollectionMode(PageMode mode) {}

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }
}
