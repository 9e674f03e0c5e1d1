package com.normedor.booster.ui;

import B1.y_2;

import F2.a_2;
import F2.q_2;

import S2.c_2;

import U2.b_2;
import U2.h;

import V1.g;

import W0.d_2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewContainer;
import com.normedor.booster.R;

import f.k_2;

import g1.M_2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.AppWebView;
import web.WebActivityChromeClient;
import web.WebActivityHandler;
import web.WebActivityViewClient;
import web.WebScrollChangeListener;

import o.w_2;

public class WebActivity extends k_2 {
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
     * handler is created in onCreate, so this must not be called before then.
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
        // Back always closes the activity with RESULT_OK and never steps back through the page
        // history.
        setResult(-1);
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        boolean versionBelow8;
        super.onCreate(bundle);
        setContentView(R.layout.activity_web);
        Window window = getWindow();
        versionBelow8 = true;
        int sdkInt = Build.VERSION.SDK_INT;
        // Translucent status bar setup
        if (!b_2.f.contains("essential") || sdkInt >= 26) {
            if (c_2.Q()) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    WeakHashMap weakHashMap = g1.b0_2.a;
                    // Cutout insets exist only once the decor view is attached, so the check is
                    // deferred through a listener until then.
                    if (!M_2.b(decorView)) {
                        decorView.addOnAttachStateChangeListener(new q_2(1, window));
                    } else if (!(decorView.getRootWindowInsets() == null || decorView.getRootWindowInsets().getDisplayCutout() == null)) {
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        y_2.p(attributes);
                        window.setAttributes(attributes);
                    }
                }
            }
            String versionString = b_2.c;
            if (versionString == null || versionString.equals("")) {
                versionBelow8 = false;
            } else {
                try {
                    // The pattern finds the first x.y.z run in b_2.c, for example "7.1.2" in
                    // "V7.1.2". A major part below 8 keeps versionBelow8 true. A missing or
                    // unmatched string, or a parse error, sets it false.
                    Matcher matcher = Pattern.compile("(\\d+\\.){2}\\d").matcher(versionString);
                    if (!matcher.find() || matcher.group().length() <= 0) {
                        versionBelow8 = false;
                    } else {
                        String[] split = matcher.group().split("\\.");
                        if (split.length < 1 || Integer.parseInt(split[0]) >= 8) {
                            versionBelow8 = false;
                        }
                    }
                } catch (Throwable ignored) {
                    versionBelow8 = false;
                }
            }
            // 1280 is LAYOUT_STABLE | LAYOUT_FULLSCREEN, 67108864 is FLAG_TRANSLUCENT_STATUS, and
            // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. The result is content drawn
            // under a status bar that the app colours itself.
            if (!b_2.b() || !versionBelow8) {
                TextUtils.isEmpty(b_2.b);
                window.getDecorView().setSystemUiVisibility(1280);
                window.clearFlags(67108864);
                window.addFlags(Integer.MIN_VALUE);
                String model = Build.MODEL;
                if ((model == null || !model.toLowerCase().contains("zuk z1")) && (model == null || !model.toLowerCase().contains("zte c2016"))) {
                    window.setStatusBarColor(0);
                } else {
                    // 1073741824 is 0x40000000, which is black at about 25% alpha. Only these two
                    // models get it in place of a fully transparent bar.
                    window.setStatusBarColor(1073741824);
                }
            } else {
                window.setFlags(67108864, 67108864);
            }
        }
        this.topBarLayout = (QMUITopBarLayout) findViewById(R.id.topbar);
        this.webViewContainer = (QMUIWebViewContainer) findViewById(R.id.webview_container);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String extraUrl = extras.getString("EXTRA_URL");
            this.title = extras.getString("EXTRA_TITLE");
            this.needDecode = extras.getBoolean("EXTRA_NEED_DECODE", false);
            // url stays null when EXTRA_URL is missing or empty. If decoding fails, the raw string
            // is kept.
            if (extraUrl != null && !extraUrl.isEmpty()) {
                if (this.needDecode) {
                    try {
                        extraUrl = URLDecoder.decode(extraUrl, "utf-8");
                    } catch (UnsupportedEncodingException ignored) {
                    }
                }
                this.url = extraUrl;
            }
        }
        this.handler = new WebActivityHandler(this);
        this.topBarLayout.setBackgroundColor(d_2.a(this, R.color.colorAccent));
        // Back button on the left of the top bar
        V2.b_2 topBar = this.topBarLayout.c;
        int backIconRes = topBar.k;
        int backButtonId = com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back;
        M2.c_2 backButton = new M2.c_2(topBar.getContext(), null);
        // The skin value is built once and shared by later buttons on this bar.
        if (topBar.z == null) {
            T1.c_2 skinValueBuilder = new T1.c_2(13);
            ((w_2) skinValueBuilder.b).put("tintColor", com.qmuiteam.qmui.R.attr.qmui_skin_support_topbar_image_tint_color);
            topBar.z = skinValueBuilder;
        }
        backButton.setTag(com.qmuiteam.qmui.R.id.qmui_skin_default_attr_provider, topBar.z);
        backButton.setBackgroundColor(0);
        backButton.setImageResource(backIconRes);
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(topBar.u, topBar.v);
        // This centres the button vertically. For example, a 56px bar and a 48px button give 4. It
        // is clamped at 0 when the button is taller than the bar.
        backButtonParams.topMargin = Math.max(0, (topBar.getTopBarHeight() - topBar.v) / 2);
        // topBar.c holds the id of the last view added on the left, or -1 if there is none. The
        // button goes at the parent's left edge (rule 9) or right of that view (rule 1), and then
        // becomes the new anchor.
        int leftLastViewId = topBar.c;
        if (leftLastViewId == -1) {
            backButtonParams.addRule(9);
        } else {
            backButtonParams.addRule(1, leftLastViewId);
        }
        backButtonParams.alignWithParent = true;
        topBar.c = backButtonId;
        backButton.setId(backButtonId);
        topBar.h.add(backButton);
        topBar.addView(backButton, backButtonParams);
        backButton.setOnClickListener(new a_2(4, this));
        this.topBarLayout.c.b(this.title);
        AppWebView newWebView = new AppWebView(this, null, android.R.attr.webViewStyle);
        newWebView.e = false;
        newWebView.f = new ArrayList<>();
        // These are interfaces that some platform WebView versions register on their own. Removing
        // them keeps page scripts from calling them.
        newWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        newWebView.removeJavascriptInterface("accessibility");
        newWebView.removeJavascriptInterface("accessibilityTraversal");
        new h(newWebView, newWebView);
        WebSettings settings = newWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultTextEncodingName("GBK");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // 2 is LOAD_NO_CACHE, so every load goes to the network.
        settings.setCacheMode(2);
        settings.setTextZoom(100);
        settings.setMixedContentMode(2);
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        // When the full-screen gesture setting is forced on, the nav bar height is added to the
        // height sent in the user agent.
        if (b_2.d() && Settings.Global.getInt(getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
            int identifier = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            heightPixels += identifier > 0 ? getResources().getDimensionPixelSize(identifier) : -1;
        }
        String screenSize = getResources().getDisplayMetrics().widthPixels + "x" + heightPixels;
        StringBuilder userAgentBuilder = new StringBuilder();
        userAgentBuilder.append("QMUIDemo/");
        // g.e caches the version name across instances. If the lookup fails, it stays null, an
        // empty version is sent, and the lookup runs again next time.
        if (g.e == null) {
            PackageManager packageManager = getPackageManager();
            try {
                g.e = packageManager.getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String versionName = g.e;
        if (versionName == null) {
            versionName = "";
        }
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
        // The suffix is appended only once, so the user agent does not grow if the same settings
        // object is reused.
        if (userAgentString == null || !userAgentString.contains(userAgentSuffix)) {
            newWebView.getSettings().setUserAgentString(userAgentString + " " + userAgentSuffix);
        }
        this.webView = newWebView;
        QMUIWebViewContainer container = this.webViewContainer;
        container.d = newWebView;
        newWebView.setNeedDispatchSafeAreaInset(false);
        X2.c_2 containerWebView = container.d;
        X2.d_2 insetsListener = new X2.d_2(container);
        ArrayList insetsListeners = containerWebView.f;
        // The insets listener is added only if an equal one is not already registered.
        if (!insetsListeners.contains(insetsListener)) {
            insetsListeners.add(insetsListener);
        }
        container.addView(container.d, container.getWebViewLayoutParams());
        this.webViewContainer.setCustomOnScrollChangeListener(new WebScrollChangeListener());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.webViewContainer.getLayoutParams();
        this.webViewContainer.setFitsSystemWindows(true);
        // The top margin equals the top bar height, so the page starts below the bar.
        layoutParams.topMargin = a.a_2.E(this, com.qmuiteam.qmui.R.attr.qmui_topbar_height);
        this.webViewContainer.setLayoutParams(layoutParams);
        AppWebView currentWebView = this.webView;
        WebActivityChromeClient chromeClient = new WebActivityChromeClient();
        chromeClient.activity = this;
        currentWebView.setWebChromeClient(chromeClient);
        this.webView.setWebViewClient(new WebActivityViewClient(this));
        this.webView.requestFocus(130);
        this.webView.loadUrl(this.url);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        QMUIWebViewContainer container = this.webViewContainer;
        // The WebView is taken out of the hierarchy and its clients are cleared before destroy().
        // Both clients hold this activity, so no callbacks reach it once it has finished.
        container.removeView(container.d);
        container.removeAllViews();
        container.d.setWebChromeClient(null);
        container.d.setWebViewClient(null);
        container.d.destroy();
        this.webView = null;
    }
}
