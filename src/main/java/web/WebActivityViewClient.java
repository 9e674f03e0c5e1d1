/*
 * Feeds page-load events to WebActivityHandler: a page start posts progress 0, which shows the
 * bar, and a page finish posts 100, which hides it, so the bar is visible only while a load runs.
 */
package web;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.normedor.booster.ui.WebActivity;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;

/**
 * Starts the progress bar when a page starts and hides it when the page has finished. A QMUI client, because
 * QMUI's web view takes no other; the web view gets no safe-area insets and video keeps its fullscreen button.
 */
public class WebActivityViewClient extends QMUIWebViewClient {
    private final WebActivity activity;

    public WebActivityViewClient(WebActivity activity) {
        super(false, false);
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The superclass handles the event first, and the progress message is posted after it.
        super.onPageStarted(view, url, favicon);
        WebActivity.sendMessage(activity, WebActivityHandler.PROGRESS, 0, 0);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebActivity.sendMessage(activity, WebActivityHandler.PROGRESS, 100, 0);
    }
}
