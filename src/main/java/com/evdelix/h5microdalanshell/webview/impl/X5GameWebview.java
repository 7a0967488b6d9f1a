/*
 * The same setup as the system version, on X5 classes: the public constructor builds the X5
 * WebView and hands it to the private one, so the base class and mX5WebView share one view,
 * configured before any URL can be loaded.
 */
package com.evdelix.h5microdalanshell.webview.impl;

import com.evdelix.h5microdalanshell.H5GameActivity;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.InputStream;

/**
 * The game page in the Tencent X5 WebView, with the same contract as {@link SystemGameWebview}.
 */
public class X5GameWebview extends BaseGameWebview {

    private final WebView mX5WebView;

    public X5GameWebview(H5GameActivity activity) {
        this(activity, new WebView(activity));
    }

    private X5GameWebview(H5GameActivity activity, WebView x5WebView) {
        super(activity, x5WebView);
        mX5WebView = x5WebView;
        x5WebView.getSettings().setJavaScriptEnabled(true);
        x5WebView.getSettings().setDomStorageEnabled(true);
        // Registered before requestUrl can load a page, so the game's first page already has the
        // bridge.
        x5WebView.addJavascriptInterface(newJsInterface(), H5GameJsInterface.INTERFACE_NAME);
        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The outer-class qualifier reaches the base method; the client's own two-argument
                // onPageFinished hides it.
                X5GameWebview.this.onPageFinished(url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Runs for each resource request; a null path or a missing asset ends in a null
                // stream, and the X5 view then loads the request normally.
                String assetPath = localAssetPath(request.getUrl());
                InputStream data = openAsset(assetPath);
                return data == null ? null : new WebResourceResponse(mimeType(assetPath), "UTF-8", data);
            }
        });
    }

    @Override
    void loadUrl(String url) {
        mX5WebView.loadUrl(url);
    }

    @Override
    public void onResume() {
        mX5WebView.onResume();
    }

    @Override
    public void onPause() {
        mX5WebView.onPause();
    }

    @Override
    void destroyView() {
        mX5WebView.destroy();
    }
}
