/*
 * The public constructor creates one WebView and passes it to the private one, so the base class
 * (layout, detaching) and mWebView (loading, lifecycle, destroy) act on the same instance, all set
 * up before any URL can be requested.
 */
package com.evdelix.h5microdalanshell.webview.impl;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdelix.h5microdalanshell.H5GameActivity;

import java.io.InputStream;

/**
 * The game page in the system WebView: JavaScript on, the page's bridge {@link H5GameJsInterface}
 * under its name, "page_finish" when the page has loaded, and the game's local assets served
 * through the activity's compat object.
 */
public class SystemGameWebview extends BaseGameWebview {

    private final WebView mWebView;

    public SystemGameWebview(H5GameActivity activity) {
        this(activity, new WebView(activity));
    }

    private SystemGameWebview(H5GameActivity activity, WebView webView) {
        super(activity, webView);
        mWebView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Added before the first load, since a WebView exposes an interface only to pages loaded
        // after the call.
        webView.addJavascriptInterface(newJsInterface(), H5GameJsInterface.INTERFACE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Qualified: unqualified, the name would find only the client's two-argument
                // method.
                SystemGameWebview.this.onPageFinished(url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String path = localAssetPath(request.getUrl());
                InputStream in = openAsset(path);
                // Null lets the WebView fetch the request itself; otherwise the MIME type comes
                // from the file name, defaulting to application/octet-stream.
                return in == null ? null : new WebResourceResponse(mimeType(path), "UTF-8", in);
            }
        });
    }

    @Override
    void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void onResume() {
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
    }

    @Override
    void destroyView() {
        mWebView.destroy();
    }
}
