package com.seldalor.dlhm_base.webview;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings and loading of the SDK's own web pages.
 */
public class WebViewUtil {

    /**
     * JavaScript, DOM storage, file access and a page that fits the view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        // LOAD_DEFAULT follows the HTTP cache headers.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Loads the URL with a "timestamp" parameter of the current time, so no cached copy is shown.
     */
    public static void loadUrlTimeStamp(WebView webView, String url) {
        // A URL with a query gets "&": "a?x=1" becomes "a?x=1&timestamp=..."; a #fragment ends up
        // before the parameter.
        String join = url.contains("?") ? "&" : "?";
        webView.loadUrl(url + join + "timestamp=" + System.currentTimeMillis());
    }
}
