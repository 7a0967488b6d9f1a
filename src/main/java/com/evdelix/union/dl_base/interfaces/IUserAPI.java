/*
 * Declares what a channel implementation offers the game: account calls (init, login, logout,
 * account switch, real-name, user and role info), forwarding of Activity lifecycle events, and
 * extra features such as the user center, mini games, OAID, reward ads and chat checks.
 * Asynchronous calls take an IDispatcherCb. The lifecycle methods take the Activity they come
 * from, and only onResume and onWindowFocusChanged also take a callback.
 */
package com.evdelix.union.dl_base.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * The account and lifecycle side of a channel, as ChannelAPI.getUserAPI() returns it.
 */
public interface IUserAPI {
    void init(Activity activity, boolean isDebug, IDispatcherCb cb);

    /**
     * Login takes two listeners: cb for the result of this call, and accountActionListener as a
     * separate one.
     */
    void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener);

    void logout(Activity activity, IDispatcherCb cb);

    boolean onLoginRsp(String loginRsp);

    boolean isLogined();

    String getToken();

    String getUid();

    DLUserInfo getUserInfo();

    JSONObject getCurRoleInfo();

    void switchAccount(Activity activity, IDispatcherCb cb);

    boolean isSupportSwitchAccount();

    void uploadUserData(Activity activity, JSONObject data);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity, IDispatcherCb cb);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb);

    /**
     * A generic entry point that takes an event type string plus string arguments.
     */
    void handleExtraEvent(Activity activity, String eventType, String[] args);

    void realName(Activity activity);

    /**
     * Overload of realName with a callback; the other form takes only the Activity.
     */
    void realName(Activity activity, IDispatcherCb cb);

    boolean hasCertified();

    void chatCheck(String content, IDispatcherCb cb);

    void openUserCenter(Activity activity, IDispatcherCb cb);

    void openMiniGame(IDispatcherCb cb);

    /**
     * Overload of openMiniGame with a params map; the other form passes none.
     */
    void openMiniGame(Map<String, Object> params, IDispatcherCb cb);

    void getOAID(Activity activity, IDispatcherCb cb);

    void showRewordAd(IDispatcherCb cb);

    int getUserAge();
}
