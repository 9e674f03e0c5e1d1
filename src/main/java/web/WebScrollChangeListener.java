/*
 * Meets QMUIWebView's scroll-listener interface with an empty callback: the new and old offsets
 * arrive, and nothing is stored or changed.
 */
package web;

import android.webkit.WebView;

import com.qmuiteam.qmui.widget.webview.QMUIWebView;

/** WebActivity's scroll listener on the web view container; the screen does nothing on scroll. */
public class WebScrollChangeListener implements QMUIWebView.OnScrollChangeListener {
    @Override
    public void onScrollChange(WebView webView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }
}
