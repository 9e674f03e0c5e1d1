/*
 * Forwards a web page's progress and title events to WebActivity; activity must be set before
 * either event arrives.
 */
package web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.normedor.booster.ui.WebActivity;

/** Hands page progress to the activity's handler and shows the page title when none was given. */
public class WebActivityChromeClient extends WebChromeClient {
    public WebActivity activity;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress, from 0 to 100, goes out as the first number passed, with 0 as the second.
        WebActivity.sendMessage(activity, WebActivityHandler.PROGRESS, newProgress, 0);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (activity.title == null || activity.title.isEmpty()) {
            activity.topBarLayout.setTitle(title);
        }
    }
}
