/*
 * Every static method forwards its arguments unchanged to one BaseChannelEntrance created when the
 * class loads, except uploadUserData, which copies the map first; the class keeps no other state,
 * so all callers in the process reach the same entrance and whatever it holds.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;

import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's entry to the union layer: static calls on the one process-wide BaseChannelEntrance.
 */
public class ChannelInterface {

    private static final BaseChannelEntrance sEntrance = new BaseChannelEntrance();

    /**
     * Private: only the static methods are used.
     */
    private ChannelInterface() {
    }

    public static void loadChannelImp() {
        sEntrance.loadChannelImp();
    }

    public static void onApplicationEvent(int eventId, Object... params) {
        sEntrance.onApplicationEvent(eventId, params);
    }

    public static void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        // isDebug and cb pass through unchanged; any init result comes back through cb.
        sEntrance.init(activity, isDebug, cb);
    }

    public static void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener) {
        sEntrance.login(activity, cb, listener);
    }

    public static boolean onLoginRsp(String rsp) {
        return sEntrance.onLoginRsp(rsp);
    }

    public static void logout(Activity activity, IDispatcherCb cb) {
        sEntrance.logout(activity, cb);
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        sEntrance.exit(activity, cb);
    }

    public static void buy(Activity activity, String orderId, String roleId, String roleName, String roleLevel,
                           String serverId, String serverName, String productName, String productId,
                           String productDes, int productCount, int realPayMoney, String notifyUrl,
                           String clientExtraData, String extraData, IDispatcherCb cb) {
        // All arguments keep their positions, which match IPayAPI.buy with notifyUrl in the
        // callbackUrl slot; since most are Strings, swapping two still compiles, so edits must
        // keep this order.
        sEntrance.buy(activity, orderId, roleId, roleName, roleLevel, serverId, serverName, productName, productId,
                productDes, productCount, realPayMoney, notifyUrl, clientExtraData, extraData, cb);
    }

    public static void uploadUserData(Activity activity, Map<String, Object> params) {
        // The HashMap copy gives the entrance its own map, so later changes by the caller to
        // params do not reach it; a null params throws NullPointerException here.
        sEntrance.uploadUserData(activity, new HashMap<>(params));
    }

    public static void showRewordAd(IDispatcherCb cb) {
        sEntrance.showRewordAd(cb);
    }

    public static void chatCheck(String content, IDispatcherCb cb) {
        sEntrance.chatCheck(content, cb);
    }

    public static String getGameId() {
        return sEntrance.getGameId();
    }

    public static String getChannelID() {
        return sEntrance.getChannelID();
    }

    public static String getGameChannelId() {
        return sEntrance.getGameChannelId();
    }

    public static String getGameName() {
        return sEntrance.getGameName();
    }

    public static String getGameVersion() {
        return sEntrance.getGameVersion();
    }

    /**
     * Each lifecycle method from here on only forwards the activity to the entrance, which decides
     * what to do with it.
     */
    public static void onCreate(Activity activity) {
        sEntrance.onCreate(activity);
    }

    public static void onStart(Activity activity) {
        sEntrance.onStart(activity);
    }

    public static void onRestart(Activity activity) {
        sEntrance.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        sEntrance.onResume(activity);
    }

    public static void onPause(Activity activity) {
        sEntrance.onPause(activity);
    }

    public static void onStop(Activity activity) {
        sEntrance.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        sEntrance.onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        sEntrance.onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request and result codes pass through as received; no filtering happens here.
        sEntrance.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The permission and grant arrays are passed as given, without a copy.
        sEntrance.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
