/*
 * Hosts an in-app browser for a URL and title passed as intent extras. The URL is optionally
 * URL-decoded, and a top bar with a back button is set up. A fresh AppWebView is configured and
 * its user agent extended with app version, SDK level, screen size and density. The view is placed
 * in the QMUI container below the top bar, and its clients are wired to this activity before the
 * page loads. The message handler created in onCreate serves the static sendMessage helper, and
 * onDestroy tears the container down.
 */
package com.normedor.booster.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.util.QMUIDeviceHelper;
import com.qmuiteam.qmui.util.QMUIPackageHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewContainer;
import com.normedor.booster.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import web.AppWebView;
import web.WebActivityChromeClient;
import web.WebActivityHandler;
import web.WebActivityViewClient;
import web.WebScrollChangeListener;

public class WebActivity extends AppCompatActivity {
    public static final int ZERO_VALUE = 0;
    public QMUITopBarLayout topBarLayout;
    public ProgressBar progressBar;
    public QMUIWebViewContainer webViewContainer;
    public String title;
    public String url;
    public boolean needDecode;
    public AppWebView webView;
    public WebActivityHandler handler;

    /**
     * Builds a Message from the three ints and queues it on the activity's WebActivityHandler;
     * callers must wait until onCreate has assigned handler, since it is null before that.
     */
    public static void sendMessage(WebActivity webActivity, int what, int arg1, int arg2) {
        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        webActivity.handler.sendMessage(message);
    }

    @Override
    public final void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web);
        // Translucent status bar setup
        QMUIStatusBarHelper.translucent(this);
        this.topBarLayout = (QMUITopBarLayout) findViewById(R.id.topbar);
        this.webViewContainer = (QMUIWebViewContainer) findViewById(R.id.webview_container);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String extraUrl = extras.getString("EXTRA_URL");
            this.title = extras.getString("EXTRA_TITLE");
            // Decoding is opt-in and defaults to false when the extra is absent.
            this.needDecode = extras.getBoolean("EXTRA_NEED_DECODE", false);
            // A missing or empty URL leaves url null, so no decoding happens and loadUrl later
            // receives null.
            if (extraUrl != null && !extraUrl.isEmpty()) {
                if (this.needDecode) {
                    try {
                        // If UTF-8 decoding throws, the exception is swallowed and the undecoded
                        // string is kept.
                        extraUrl = URLDecoder.decode(extraUrl, "utf-8");
                    } catch (UnsupportedEncodingException ignored) {
                    }
                }
                this.url = extraUrl;
            }
        }
        // Created before any client is attached so that callbacks can post messages through
        // sendMessage.
        this.handler = new WebActivityHandler(this);
        this.topBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        // Back button on the left of the top bar
        this.topBarLayout.addLeftBackImageButton().setOnClickListener(v -> onBackPressed());
        this.topBarLayout.setTitle(this.title);
        AppWebView newWebView = new AppWebView(this, null, android.R.attr.webViewStyle);
        WebSettings settings = newWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultTextEncodingName("GBK");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE, so every load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setTextZoom(100);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        // When QMUIDeviceHelper's device check passes and the global force_fsg_nav_bar setting is
        // nonzero, the navigation bar dimen is added to the display height used in the user agent.
        if (QMUIDeviceHelper.isXiaomi() && Settings.Global.getInt(getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
            int identifier = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            heightPixels += identifier > 0 ? getResources().getDimensionPixelSize(identifier) : -1;
        }
        // For example, a 1080-pixel width and a 2340-pixel height give "1080x2340", appended after
        // "Screen/".
        String screenSize = getResources().getDisplayMetrics().widthPixels + "x" + heightPixels;
        StringBuilder userAgentBuilder = new StringBuilder();
        userAgentBuilder.append("QMUIDemo/");
        // getAppVersion caches the version name and gives "" when the lookup fails.
        String versionName = QMUIPackageHelper.getAppVersion(this);
        userAgentBuilder.append(versionName);
        userAgentBuilder.append(" (Android; ");
        userAgentBuilder.append(Build.VERSION.SDK_INT);
        userAgentBuilder.append("; Screen/");
        userAgentBuilder.append(screenSize);
        userAgentBuilder.append("; Scale/");
        userAgentBuilder.append(getResources().getDisplayMetrics().density);
        userAgentBuilder.append(")");
        String userAgentSuffix = userAgentBuilder.toString();
        String userAgentString = newWebView.getSettings().getUserAgentString();
        // The suffix is only appended when the current agent string does not already contain it.
        if (userAgentString == null || !userAgentString.contains(userAgentSuffix)) {
            newWebView.getSettings().setUserAgentString(userAgentString + " " + userAgentSuffix);
        }
        this.webView = newWebView;
        this.webViewContainer.addWebView(newWebView, false);
        this.webViewContainer.setCustomOnScrollChangeListener(new WebScrollChangeListener());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.webViewContainer.getLayoutParams();
        this.webViewContainer.setFitsSystemWindows(true);
        // The top margin equals the themed top bar height, so the page starts below the bar rather
        // than under it.
        layoutParams.topMargin = QMUIResHelper.getAttrDimen(this, com.qmuiteam.qmui.R.attr.qmui_topbar_height);
        this.webViewContainer.setLayoutParams(layoutParams);
        WebActivityChromeClient chromeClient = new WebActivityChromeClient();
        // The chrome client reaches the activity through this public field, so it must be set
        // before the client is attached.
        chromeClient.activity = this;
        this.webView.setWebChromeClient(chromeClient);
        this.webView.setWebViewClient(new WebActivityViewClient(this));
        this.webView.requestFocus(View.FOCUS_DOWN);
        // Loading starts only after both clients are attached, so they see the first page's
        // events.
        this.webView.loadUrl(this.url);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The container is destroyed after the superclass call, and the field is cleared so the
        // activity no longer holds the view.
        this.webViewContainer.destroy();
        this.webView = null;
    }
}
