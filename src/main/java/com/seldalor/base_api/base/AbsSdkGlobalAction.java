/*
 * Gives empty or no-op defaults for ISdkGlobalAction, so a subclass overrides only what it needs.
 * The no-argument logout forwards to logout with an empty string.
 */
package com.seldalor.base_api.base;

import android.webkit.WebView;

public abstract class AbsSdkGlobalAction implements ISdkGlobalAction {


    @Override
    public void logout() {
        logout("");
    }

    @Override
    public String getShareInfo() {
        return "";
    }

    @Override
    public String getParamExtra() {
        return "";
    }

    @Override
    public String getSdkType() {
        return "";
    }

    @Override
    public void jsInvokeNativeMethod(final WebView webView, final String methodName, final String arg) {

    }
}
