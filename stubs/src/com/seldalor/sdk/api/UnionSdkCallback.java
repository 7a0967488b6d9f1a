// Stand-in for the maker's union SDK (com.seldalor.sdk), written for this project: the callback
// through which the SDK reports its results (called members only).
package com.seldalor.sdk.api;

public interface UnionSdkCallback {

    void onInitResult(boolean isSuccess, String msg);

    void onLoginResult(boolean isSuccess, String msg, UnionLoginResponse loginResponse);

    void onLogoutResult();

    void onPayResult(boolean isSuccess, String msg);

    void onExitGame();

    void onOpenMiniGameResult(int code);

    /** realNameInfo is a JSON object with "age". */
    void onRealNameResult(boolean isRealName, String realNameInfo);
}
