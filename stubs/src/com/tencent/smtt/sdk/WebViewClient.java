// A stand-in for the Tencent X5 kernel's WebViewClient, written for this project: the stand-in
// X5 WebView hands it the system WebView's page-finished and request events.
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewClient {

    public void onPageFinished(WebView view, String url) {
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    android.webkit.WebViewClient toSystemClient(final WebView x5View) {
        return new android.webkit.WebViewClient() {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                WebViewClient.this.onPageFinished(x5View, url);
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                    final android.webkit.WebResourceRequest request) {
                // Only the URL reaches the X5-style callback here, whereas X5's own request also
                // gives the method, headers and main-frame flag.
                WebResourceResponse response = WebViewClient.this.shouldInterceptRequest(x5View, new WebResourceRequest() {
                    @Override
                    public Uri getUrl() {
                        return request.getUrl();
                    }
                });
                return response == null ? null : new android.webkit.WebResourceResponse(
                        response.getMimeType(), response.getEncoding(), response.getData());
            }
        };
    }
}
