// A stand-in for the Tencent X5 kernel's WebView, written for this project: a FrameLayout that
// holds a system android.webkit.WebView (what X5 falls back on without its core) and passes the
// calls the project makes on to it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

    private final android.webkit.WebView mSystemWebView;
    private final WebSettings mSettings;

    public WebView(Context context) {
        super(context);
        mSystemWebView = new android.webkit.WebView(context);
        addView(mSystemWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSettings = new WebSettings(mSystemWebView.getSettings());
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void addJavascriptInterface(Object object, String name) {
        mSystemWebView.addJavascriptInterface(object, name);
    }

    public void setWebViewClient(WebViewClient client) {
        mSystemWebView.setWebViewClient(client == null ? null : client.toSystemClient(this));
    }

    public void loadUrl(String url) {
        mSystemWebView.loadUrl(url);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mSystemWebView.setBackgroundColor(color);
    }

    public void onResume() {
        mSystemWebView.onResume();
    }

    public void onPause() {
        mSystemWebView.onPause();
    }

    public void destroy() {
        mSystemWebView.destroy();
    }
}
