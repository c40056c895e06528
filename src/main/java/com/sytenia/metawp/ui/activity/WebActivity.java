/*
 * Shows one web page in a WebView that is built in code, added to the layout and destroyed with
 * the activity. initView reads the URL and title extras, sets the title bar, builds the WebView
 * through createWebView with network images blocked, and loads the URL. A chrome client then
 * drives the progress bar and unblocks network images once progress reaches 100. onDestroy hands
 * the same field to destroyWebView, which detaches, stops and destroys it. When either extra is
 * missing or empty, no WebView is made and the field stays null, which destroyWebView accepts.
 */
package com.sytenia.metawp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.hjq.bar.TitleBar;

import util.logging.Logger;
import com.common.util.StringUtils;

public class WebActivity extends AppActivity {

    /**
     * Intent extra keys read by initView; the page is shown only when both values are non-empty.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    private final String tag = WebActivity.class.getSimpleName();
    /**
     * Assigned only in initView; it stays null when the extras are rejected or createWebView
     * throws.
     */
    private WebView webView;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Static accessor the chrome client uses to reach this activity's current WebView field from
     * inside its callback.
     */
    public static WebView getWebView(WebActivity activity) {
        return activity.webView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebView createWebView(Context appContext) {
        // initView passes the application context here, not the activity, so the view is not built
        // on the activity context.
        WebView webView = new WebView(appContext);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);

        webView.setVerticalFadingEdgeEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);

        WebSettings webSettings = webView.getSettings();

        webSettings.setDatabaseEnabled(true);

        // Network images stay blocked until the chrome client sees progress 100 and re-enables
        // them; LOAD_CACHE_ELSE_NETWORK serves cached content, even if stale, before going to the
        // network.
        webSettings.setBlockNetworkImage(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // setMixedContentMode exists only from Lollipop, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setAllowFileAccess(true);

        webSettings.setSupportZoom(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load instead of proceeding, so such pages
                // stay blank.
                handler.cancel();
            }
        });

        return webView;
    }

    public void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }

        // Detaches the view from its parent before destroy, as a WebView should be out of the view
        // tree when it is destroyed.
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }

        // Stopping, disabling JavaScript and clearing history and views all happen before
        // destroy(), since the view must not be used after that call.
        webView.stopLoading();

        WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(false);
        }

        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();

        webView.destroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String url = intent.getStringExtra(EXTRA_URL);
        String title = intent.getStringExtra(EXTRA_TITLE);

        // Both extras are required; returning here leaves only the empty layout and no WebView.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(title)) {
            return;
        }

        TitleBar tbTitle = findViewById(R.id.tb_title);
        tbTitle.setTitle(title);

        // Any exception from creating, configuring or loading the view is only logged, and the
        // screen keeps just its title.
        try {
            webView = createWebView(getApplicationContext());

            // File URLs, and URLs containing that substring, get text zoom 80, so text draws at 80
            // percent of normal size.
            if (url.startsWith("file:") || url.contains("acmeimage")) {
                WebSettings settings = webView.getSettings();
                settings.setTextZoom(80);
            }

            final ProgressBar progressBar = findViewById(R.id.pb_loading);
            progressBar.setVisibility(View.VISIBLE);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    progressBar.setProgress(newProgress);

                    if (newProgress == 100) {
                        // Skips the UI changes once the activity is finishing, because the WebView
                        // may already be torn down.
                        if (WebActivity.this.isFinishing()) {
                            return;
                        }

                        progressBar.setVisibility(View.GONE);
                        // Reads the field through getWebView to lift the image block set in
                        // createWebView.
                        getWebView(WebActivity.this).getSettings().setBlockNetworkImage(false);
                    }
                }
            });

            // Loading starts before the view is added to the container, so the page can begin
            // loading while still detached.
            webView.loadUrl(url);

            LinearLayout llWeb = findViewById(R.id.ll_web);
            llWeb.addView(webView);
        } catch (Exception e) {
            Logger.error(tag, "initView: " + e.getMessage());
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; a null field (page never shown) returns early in
        // destroyWebView.
        destroyWebView(webView);
    }
}
