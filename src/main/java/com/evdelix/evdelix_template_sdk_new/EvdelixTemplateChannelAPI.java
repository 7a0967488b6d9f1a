/*
 * Bridges the game framework's channel calls to the union SDK singleton. init registers one
 * UnionSdkCallback, and every asynchronous result (init, login, logout, pay, real-name, mini-game,
 * exit) returns through it. Each result is routed to the IDispatcherCb that the matching request
 * method stored in a field. onLoginRsp must run before buy, because it stores the server token
 * that buy passes into the pay request. The Activity lifecycle, activity-result and permission
 * events are forwarded to the union SDK as well.
 */
package com.evdelix.evdelix_template_sdk_new;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.utils.JsonMaker;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.union.dl_common.utils.PreferenceUtil;
import com.seldalor.sdk.DlhmUnionSdk;
import com.seldalor.sdk.api.UnionLoginResponse;
import com.seldalor.sdk.api.UnionPayInfo;
import com.seldalor.sdk.api.UnionSdkCallback;
import com.seldalor.sdk.api.UnionUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道 API 接口类
 * SDK 框架调用:
 * init（先调用）-> login（SDK 框架调用） -> onLoginRsp（收到用户登录信息后调用） -> buy
 */
public class EvdelixTemplateChannelAPI extends SingleSDKChannelAPI.SingleSDK {
    private Activity mActivity;
    /**
     * Stays null until onLoginRsp parses the server reply; buy copies whatever value is here into
     * the pay request.
     */
    private String accessToken;
    private String union_user_id;
    /**
     * Holds the last age reported by a real-name result, and keeps its previous value when a
     * result has no "age" key.
     */
    private int mAge;
    private IDispatcherCb loginCb;
    private IDispatcherCb realNameCb;
    private IDispatcherCb logoutCb;
    private IDispatcherCb miniGameCb;
    private IDispatcherCb payCb;
    /**
     * This one instance is reused, and each onLoginRsp overwrites its token and user id before
     * handing it to the union SDK.
     */
    private UnionUserInfo unionUserInfo = new UnionUserInfo();

    @Override
    public void init(final Activity activity, boolean isPortrait, final IDispatcherCb initCb) {
        LogUtil.d("UnionRebuild init");
        mActivity = activity;
        PreferenceUtil.putBoolean(activity, "permission_can_request", false);
        // onCreate is called on the SDK before init so that it receives the activity before the
        // callback is registered.
        DlhmUnionSdk.getInstance().onCreate(activity);
        // This callback is the only path back from the SDK. Each branch reads the callback field
        // that the matching request method set earlier.
        DlhmUnionSdk.getInstance().init(new UnionSdkCallback() {

            @Override
            public void onInitResult(boolean isSuccess, String msg) {
                if (isSuccess) {
                    LogUtil.d("UnionRebuild init onSuccess");
                    // Success is reported as 0 and failure as 8, with no data in either case.
                    initCb.onFinished(0, null);
                } else {
                    LogUtil.d("UnionRebuild init onFailure : " + msg);
                    initCb.onFinished(8, null);
                }
            }

            @Override
            public void onLoginResult(boolean isSuccess, String msg, UnionLoginResponse loginResponse) {
                if (isSuccess) {
                    LogUtil.i("UnionRebuild login success");
                    String authorizeCode = loginResponse.getAuthorizeCode();
                    LogUtil.i("UnionRebuild authorize_code received");
                    // A new DLUserInfo is built for each successful login. The SDK's authorize
                    // code becomes the session id and the name stays empty.
                    dLUserInfo = new DLUserInfo();
                    dLUserInfo.uid = loginResponse.getUnionUserId();
                    dLUserInfo.name = "";
                    dLUserInfo.sessionID = authorizeCode;
                    JSONObject userInfo = JsonMaker.makeLoginResponse(dLUserInfo.uid, dLUserInfo.name,
                            dLUserInfo.sessionID, mChannelId, false, "");
                    // loginCb was set by login before the SDK login was started, so it is the
                    // callback for this login request.
                    loginCb.onFinished(0, userInfo);
                    LogUtil.d("userInfo uid = " + dLUserInfo.uid);
                } else {
                    LogUtil.d("UnionRebuild login onFailure : " + msg);
                    loginCb.onFinished(4, null);
                }
            }

            @Override
            public void onLogoutResult() {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                // If logout started this logout, its callback receives 22 and is then cleared. A
                // later logout that starts inside the SDK therefore goes to the account listener
                // instead.
                if (logoutCb != null) {
                    LogUtil.d("UnionRebuild logoutCb");
                    logoutCb.onFinished(22, null);
                    logoutCb = null;
                } else if(accountActionListener != null){
                    LogUtil.d("UnionRebuild accountActionListener");
                    accountActionListener.onAccountLogout();
                }
            }

            @Override
            public void onPayResult(boolean b, String s) {
                if (b) {
                    LogUtil.d("UnionRebuild buy onSuccess");
                    payCb.onFinished(0, null);
                } else {
                    LogUtil.d("UnionRebuild buy onFailure : " + s);
                    // A failed payment is reported as 11. The SDK's message is only logged.
                    payCb.onFinished(11, null);
                }
            }

            @Override
            public void onExitGame() {
                // The SDK's exit confirmation finishes the activity and then ends the whole
                // process.
                mActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void onOpenMiniGameResult(int code) {
                if (miniGameCb != null) {
                    // The SDK's result code is passed through unchanged.
                    miniGameCb.onFinished(code, null);
                }
            }

            @Override
            public void onRealNameResult(boolean isRealName, String realNameInfo) {
                try {
                    // If realNameInfo cannot be parsed, the stack trace is printed and mAge keeps
                    // its earlier value, so the callback below still fires.
                    JSONObject jsonObject = new JSONObject(realNameInfo);
                    if (jsonObject.has("age")) {
                        mAge = jsonObject.optInt("age");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (realNameCb != null) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("AGE", mAge);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The callback receives {"AGE": age}, with code 0 when the user is real-name
                    // verified and 4 otherwise.
                    realNameCb.onFinished(isRealName ? 0 : 4, data);
                }
            }
        });
    }

    @Override
    public void login(final Activity activity, IDispatcherCb cb, final IAccountActionListener accountActionListener) {
        // super.login runs first, and then loginCb is stored before the SDK login starts, so
        // onLoginResult can find it.
        super.login(activity, cb, accountActionListener);
        loginCb = cb;
        LogUtil.d("UnionRebuild  login");
        DlhmUnionSdk.getInstance().login();
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild logout");
        // Storing the callback marks this logout as requested by the game. onLogoutResult uses it
        // to tell this case apart from an SDK-initiated logout.
        this.logoutCb = cb;
        DlhmUnionSdk.getInstance().logout();
    }

    @Override
    public void buy(final Activity activity, String outTradeNo, String roleId, String roleName,
                    String roleGrade, String serverId, String serverName, String productName, String productId,
                    String productDesc, int productAmount, int totalFee, String callbackUrl, String extInfo,
                    final IDispatcherCb cb) {
        payCb = cb;
        UnionPayInfo unionPayInfo = new UnionPayInfo();
        unionPayInfo.setOut_trade_no(outTradeNo);
        unionPayInfo.setTotal_charge(totalFee);
        unionPayInfo.setAccess_token(accessToken);
        unionPayInfo.setAsync_callback_url(callbackUrl);
        unionPayInfo.setProduct_id(productId);
        unionPayInfo.setProduct_name(productName);
        unionPayInfo.setProduct_amount(productAmount);
        unionPayInfo.setProduct_desc(productDesc);
        // Integer percentage of productAmount over totalFee. For example, 60 × 100 / 600 = 10, and
        // 7 × 100 / 30 = 23 because the fraction is truncated.
        unionPayInfo.setRate(productAmount * 100 / totalFee);
        unionPayInfo.setRole_id(roleId);
        unionPayInfo.setRole_name(roleName);
        unionPayInfo.setServer_id(serverId);
//        附加参数
        unionPayInfo.setExtend(outTradeNo);
        DlhmUnionSdk.getInstance().pay(unionPayInfo);
    }

    @Override
    public void exit(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild exit");
        // No callback is stored here. The SDK's confirmation arrives at onExitGame, which ends the
        // process.
        DlhmUnionSdk.getInstance().exit();
    }

    @Override
    public boolean onLoginRsp(String userInfo) {
        LogUtil.d("UnionRebuild loginRsp >>>>>>");
        // 从服务器返回的 userInfo 的 loginInfo 中获取 token 和 uid
        try {
            // The server reply must hold a "loginInfo" object with "token" and "uid"; if either is
            // missing, the union SDK is never told of the login and the login response fails.
            JSONObject object = new JSONObject(userInfo).getJSONObject("loginInfo");
            accessToken = object.getString("token");
            union_user_id = object.getString("uid");
            LogUtil.d("token received");
            LogUtil.d("union_user_id = " + union_user_id);
            unionUserInfo.setAccess_token(accessToken);
            unionUserInfo.setUnion_user_id(union_user_id);
            DlhmUnionSdk.getInstance().onLoginResponse(unionUserInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // The superclass result is returned only after the SDK has received the token and user id.
        return super.onLoginRsp(userInfo);
    }

    @Override
    public void uploadUserData(Activity activity, JSONObject jsonObject) {
        super.uploadUserData(activity, jsonObject);
        // A missing "action" key reads as 0, so the data is not forwarded.
        int action = jsonObject.optInt("action");
        // 只把这几种角色行为转给联运 SDK
        if (action == 2 || action == 3
                || action == 1 || action == 5) {
            DlhmUnionSdk.getInstance().uploadUserData(jsonObject);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onResume(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild onResume");
        DlhmUnionSdk.getInstance().onResume();
        // The SDK is resumed before the superclass handles the event. onPause, onStart, onStop and
        // onDestroy follow the same order.
        super.onResume(activity, cb);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("UnionRebuild onPause");
        DlhmUnionSdk.getInstance().onPause();
        super.onPause(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onStart(final Activity activity) {
        LogUtil.d("UnionRebuild onStart");
        DlhmUnionSdk.getInstance().onStart();
        super.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.d("UnionRebuild onStop");
        DlhmUnionSdk.getInstance().onStop();
        super.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.d("UnionRebuild onActivityDestroy");
        DlhmUnionSdk.getInstance().onDestroy();
        super.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        // Here the superclass runs first and the SDK is notified after it, the reverse of most
        // other lifecycle methods.
        super.onRestart(activity);
        LogUtil.d("UnionRebuild onRestart");
        DlhmUnionSdk.getInstance().onRestart();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("UnionRebuild onActivityResult");
        DlhmUnionSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        DlhmUnionSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void openMiniGame(IDispatcherCb cb) {
        miniGameCb = cb;
        // This version sends no level, so the SDK event carries a null value array.
        handleExtraEvent(mActivity, "openMiniGame", null);
    }

    @Override
    public void openMiniGame(Map<String, Object> openMiniGameParam, IDispatcherCb cb) {
        if (openMiniGameParam == null) {
            openMiniGameParam = new HashMap<>();
            // A missing map is replaced with one holding level "-1", so the event always carries a
            // one-element array.
            openMiniGameParam.put("level", "-1");
        }
        LogUtil.d("openMiniGame -> " + openMiniGameParam.toString());
        miniGameCb = cb;
        // The result comes back through onOpenMiniGameResult to the miniGameCb stored just above.
        handleExtraEvent(mActivity, "openMiniGame", new String[]{(String) openMiniGameParam.get("level")});
    }

    @Override
    public void handleExtraEvent(Activity activity, String name, String[] value) {
        DlhmUnionSdk.getInstance().handleExtraEvent(activity, name, value);
    }

    @Override
    public int getUserAge() {
        // Returns 0 until a real-name result carrying an age has arrived.
        return mAge;
    }

    @Override
    public void realName(Activity activity, IDispatcherCb cb) {
        this.realNameCb = cb;
        LogUtil.d("EvdelixTemplateChannelAPI realName");
        // The outcome arrives asynchronously in onRealNameResult, which updates mAge and then
        // calls realNameCb.
        DlhmUnionSdk.getInstance().openRealName();
    }

    /**
     * 打开用户中心
     */
    @Override
    public void openUserCenter(final Activity activity, final IDispatcherCb cb) {
    }

}
