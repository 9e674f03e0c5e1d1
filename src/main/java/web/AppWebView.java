/*
 * Adds nothing to QMUIWebView; it only passes the three constructor arguments through to it.
 */
package web;

import android.content.Context;
import android.util.AttributeSet;

import com.qmuiteam.qmui.widget.webview.QMUIWebView;

/** The web view of WebActivity: QMUI's web view, whose constructor also drops the injected script bridges. */
public class AppWebView extends QMUIWebView {
    public AppWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
