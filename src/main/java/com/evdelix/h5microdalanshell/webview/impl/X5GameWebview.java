package com.evdelix.h5microdalanshell.webview.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.h5microdalanshell.utils.ThreadUtil;
import com.evdelix.h5microdalanshell.webview.IWebView;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.InputStream;

/**
 * The game page in the Tencent X5 WebView, with the same contract as {@link SystemGameWebview}.
 */
public class X5GameWebview implements IWebView {

    private final H5GameActivity mActivity;
    private final WebView mWebView;

    public X5GameWebview(final H5GameActivity activity) {
        mActivity = activity;
        mWebView = new WebView(activity);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new H5GameJsInterface(this, activity), H5GameJsInterface.INTERFACE_NAME);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LocalGameResource.onPageFinished(activity, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String path = LocalGameResource.assetPath(activity, request.getUrl());
                InputStream in = path == null ? null : LocalGameResource.open(activity, path);
                if (in == null) {
                    return super.shouldInterceptRequest(view, request);
                }
                return new WebResourceResponse(LocalGameResource.mimeType(path), "UTF-8", in);
            }
        });
    }

    @Override
    public void requestUrl(final String url) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    @Override
    public View getWebView() {
        return mWebView;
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
    public void onDestroy() {
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.destroy();
    }

    @Override
    public Context getContext() {
        return mActivity;
    }
}
