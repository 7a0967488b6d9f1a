// A stand-in for the vivo union SDK's entry class (com.vivo.unionsdk.open.VivoUnionSDK), written for
// this project: only the members the project calls. No vivo app, account or payment is reached.
// Sign-in hands back one test account; real-name, channel-info and exit answer as the SDK would
// (callbacks on the main thread, exit through a confirm dialog); pay answers -1 (not paid) unless a
// test calls setPayResult. Missed orders are queried and reported through the in-repo ReOrderHelper
// against UnionConfig's URLs, on the stand-in server that the domain config names.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.reorder.ReOrderHelper;
import com.vivo.unionsdk.UnionConfig;
import com.vivo.unionsdk.account.AccountCache;
import com.vivo.unionsdk.login.LoginManager;

import java.util.List;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";

    private static VivoAccountCallback sAccountCallback;
    private static ReOrderHelper sReOrderHelper;
    private static String sAppId = "";

    private static String sUserName = "vivo_player";
    private static String sOpenId = "vivo_open_10001";
    private static String sAuthToken = "vivo_auth_10001";
    private static boolean sRealName;
    private static int sAge;
    private static boolean sRealNameFails;
    private static String sChannelInfo = "";
    private static int sPayResult = -1;

    /** Test setter: the account that the next sign-in hands back. */
    public static void setAccount(String userName, String openId, String authToken) {
        sUserName = userName;
        sOpenId = openId;
        sAuthToken = authToken;
    }

    /** Test setter: what the real-name look-up answers (not real-named, age 0 by default). */
    public static void setRealNameInfo(boolean isRealName, int age, boolean lookupFails) {
        sRealName = isRealName;
        sAge = age;
        sRealNameFails = lookupFails;
    }

    /** Test setter: the install source that getChannelInfo reads ("" by default). */
    public static void setChannelInfo(String channelInfo) {
        sChannelInfo = channelInfo;
    }

    /** Test setter: the pay result code (0 paid, -1 cancelled, other failed); -1 by default. */
    public static void setPayResult(int code) {
        sPayResult = code;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void onPrivacyAgreed(Context context) {
        Log.d(TAG, "privacy agreed");
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sAccountCallback = callback;
    }

    public static void login(Activity activity) {
        final AccountInfo account = new AccountInfo(sUserName, sOpenId, sAuthToken);
        post(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().setCurrentAccount(account);
                AccountCache.putAccount(UnionConfig.ACCOUNT_KEY, account);
                if (sAccountCallback != null) {
                    sAccountCallback.onVivoAccountLogin(account.getUserName(), account.getOpenId(), account.getAuthToken());
                }
            }
        });
    }

    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        final boolean fails = sRealNameFails;
        final boolean realName = sRealName;
        final int age = sAge;
        post(new Runnable() {
            @Override
            public void run() {
                if (fails) {
                    callback.onGetRealNameInfoFailed();
                } else {
                    callback.onGetRealNameInfoSucc(realName, age);
                }
            }
        });
    }

    public static void getChannelInfo(final ChannelInfoCallback callback) {
        final String channelInfo = sChannelInfo;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onReadResult(channelInfo);
            }
        });
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.d(TAG, "role reported: " + roleInfo);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, final VivoPayCallback callback) {
        final int code = sPayResult;
        String cpOrderNo = payInfo.get("cpOrderNumber");
        final OrderResultInfo info = new OrderResultInfo.Builder().cpOrderNumber(cpOrderNo)
                .transNo(code == 0 ? "vivo" + cpOrderNo : "").build();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(code, info);
            }
        });
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        Context app = context.getApplicationContext();
        sReOrderHelper = new ReOrderHelper(app, handler);
        try {
            ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Object appId = ai.metaData == null ? null : ai.metaData.get("vivo_appid");
            sAppId = appId == null ? "" : appId.toString();
        } catch (PackageManager.NameNotFoundException e) {
            sAppId = "";
        }
    }

    public static void queryMissOrderResult(String openId) {
        if (sReOrderHelper != null) {
            sReOrderHelper.queryOrders(openId, sAppId);
        }
    }

    public static void reportOrderComplete(List<String> transNos, boolean isSuccess) {
        if (sReOrderHelper != null) {
            sReOrderHelper.reportOrders(transNos, sAppId);
        }
    }
}
