/*
 * Lists every call the game can make on the union layer, from setup, login and payment to activity
 * lifecycle and channel info; SingleSDK provides many methods with these signatures but implements
 * IUserAPI and IPayAPI, not this interface.
 */
package com.evdelix.union.dl_base.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * What the game calls on the union layer.
 */
public interface IChannelAPI {
    void init(Activity activity, boolean isDebug, IDispatcherCb cb);

    boolean isLogined();

    String getToken();

    String getPayToken();

    /**
     * SingleSDK's version returns false when the response has no loginInfo object.
     */
    boolean onLoginRsp(String rsp);

    /**
     * SingleSDK stores this listener; through it the channel reports logouts it starts itself.
     */
    void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener);

    void logout(Activity activity, IDispatcherCb cb);

    boolean switchAccount(Activity activity, IDispatcherCb cb);

    boolean isSupportSwitchAccount();

    /**
     * Both onResume forms must be implemented; which one the caller uses decides whether a
     * callback is available.
     */
    void onResume(Activity activity);

    void onResume(Activity activity, IDispatcherCb cb);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void exit(Activity activity, IDispatcherCb cb);

    DLUserInfo getUserInfo();

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onApplicationEvent(int eventId, Object... params);

    /**
     * Role data last uploaded; SingleSDK returns the stored JSONObject or null.
     */
    JSONObject getCurRoleInfo();

    void onStart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onStop(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onCreate(Activity activity);

    void onRestart(Activity activity);

    /**
     * Two forms, a HashMap of params or a JSONObject; SingleSDK's JSONObject form keeps the data
     * as the current role.
     */
    void uploadUserData(Activity activity, HashMap<String, Object> params);

    void uploadUserData(Activity activity, JSONObject data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void handleExtraEvent(Activity activity, String eventType, String[] args);

    void realName(Activity activity);

    void realName(Activity activity, IDispatcherCb cb);

    boolean hasCertified();

    String getUid();

    /**
     * The result comes back through cb; SingleSDK's default answers code 0.
     */
    void chatCheck(String content, IDispatcherCb cb);

    void openUserCenter(Activity activity, IDispatcherCb cb);

    void openMiniGame(IDispatcherCb cb);

    void openMiniGame(Map<String, Object> params, IDispatcherCb cb);

    void getOAID(Activity activity, IDispatcherCb cb);

    void showRewordAd(IDispatcherCb cb);

    int getUserAge();

    /**
     * 15 arguments with no callback URL: after realPayMoney come clientExtra and extraData, unlike
     * IPayAPI.buy, which puts callbackUrl before clientExtraData.
     */
    void buy(Activity activity, String tradeSn, String roleUid, String roleName, String roleLevel,
             String serverId, String serverName, String productName, String productID, String productDes,
             int productCount, int realPayMoney, String clientExtra, String extraData, IDispatcherCb cb);

    String getGameId();

    String getGameChannelId();

    String getChannelID();

    String getGameName();

    String getGameVersion();

    void initCfg();

    String getZeusUserId();
}
