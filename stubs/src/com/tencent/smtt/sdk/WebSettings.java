// A stand-in for the Tencent X5 kernel's WebSettings, written for this project: it sets the
// system WebView's settings behind the stand-in X5 WebView.
package com.tencent.smtt.sdk;

public class WebSettings {

    private final android.webkit.WebSettings mSystemSettings;

    WebSettings(android.webkit.WebSettings systemSettings) {
        mSystemSettings = systemSettings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        mSystemSettings.setJavaScriptEnabled(enabled);
    }

    public void setDomStorageEnabled(boolean enabled) {
        mSystemSettings.setDomStorageEnabled(enabled);
    }
}
