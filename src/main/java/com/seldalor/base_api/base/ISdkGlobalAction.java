package com.seldalor.base_api.base;

import android.webkit.WebView;

import com.seldalor.base_api.device.IDeviceNeed;

/**
 * Actions and values that the host SDK supplies to the components (logout, share text, request
 * extras, ad id, and through IDeviceNeed the virtual code and SDK version).
 */
public interface ISdkGlobalAction extends IDeviceNeed {

    void logout();

    /**
     * Same as logout(), with a reason passed along.
     */
    void logout(String reason);

    String getShareInfo();

    String getParamExtra();

    String getSdkType();

    String getAdId();

    /**
     * Lets a component's WebView call a host method by name with one string argument.
     */
    void jsInvokeNativeMethod(WebView webView, String methodName, String arg);
}
