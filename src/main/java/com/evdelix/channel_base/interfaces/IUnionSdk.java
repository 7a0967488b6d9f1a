/*
 * Contract a channel SDK fulfils for the host game: forwarding the host activity's lifecycle,
 * login and its result, logout through a preset callback, exit, payment, real-name UI and user
 * data upload. onCreate comes first, then init. BaseUnionSdk supplies most of these, leaving
 * login, pay and the real-name UI to each channel.
 */
package com.evdelix.channel_base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.evdelix.channel_base.bean.UnionPayInfo;
import com.seldalor.base_api.bean.SdkUserInfo;

import org.json.JSONObject;

public interface IUnionSdk {
    /**
     * 第三方对象的创建 ,需要尽早调用,一般用在Application或者MainActivity
     *
     * @param activity
     */
    void onCreate(Activity activity);

    /**
     * 初始化SDK,需要在Activity生命周期onCreate之后调用
     *
     * @param activity
     */
    void init(Activity activity);

    void onStart(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    /**
     * The host activity must forward its permission results here for requests made through
     * PermissionUtils to complete.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);

    /**
     * In BaseUnionSdk, true after onLoginRsp until a logout succeeds.
     */
    boolean isSecondLoginSuccess();

    void login(Context activity, UnionCallBack back);

    void onLoginRsp(Context activity, SdkUserInfo userInfo);

    void showChannelRealNameUI();

    /**
     * 设置登出的回调
     *
     * @param callBack 不能为空
     */
    void setLogoutCallBack(UnionCallBack callBack);

    /**
     * 注销,一些账号相关回调
     *
     * @param activity
     * @param back
     */
    void logout(Context activity, UnionCallBack back);

    /**
     * 退出
     *
     * @param activity,
     * @param back
     */
    void exit(Activity activity, UnionCallBack back);

    void pay(Activity activity, UnionPayInfo payInfo, UnionCallBack back);

    /**
     * 上报扩展参数 单独调用时需要先调用 init
     *
     * @param json
     */
    void uploadUserData(Activity activity, JSONObject json);


}
