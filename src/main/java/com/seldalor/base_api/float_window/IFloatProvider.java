/*
 * Declares the float ball component's calls: registering its URLs, URL-parameter flag and click
 * listener, binding its image, and showing or hiding the ball and user center dialog.
 */
package com.seldalor.base_api.float_window;

import android.content.Context;

/**
 * The float ball component.
 */
public interface IFloatProvider {

    void registerAssemble(String floatUrl, String redPointUrl, boolean isUrlAppendParam, OnFloatClickListener listener);

    void hideUserCenterDialog();

    void bindFloatImage(FloatImageBean floatImage);

    void hideFloatView();

    void showFloatView();

    void showUserCenterDialog(Context context, String userCenterUrl);
}
