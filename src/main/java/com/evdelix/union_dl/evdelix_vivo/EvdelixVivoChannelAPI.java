/*
 * Adapts the dispatcher's channel interface onto UnionVivoSdk. Lifecycle calls go to the
 * superclass and then to the SDK. init registers the SDK's logout callback and stores the activity
 * that onLoginRsp later hands to the SDK, so init must run first. login turns the SDK's login data
 * into the JSON response built by JsonMaker. onLoginRsp takes the token and uid from the server's
 * reply and gives them back to the SDK on the UI thread. buy and exit forward to the SDK, and
 * uploadUserData forwards role data for actions 1 to 3. Results are reported as integer codes
 * through IDispatcherCb.
 */
package com.evdelix.union_dl.evdelix_vivo;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.channel_base.bean.UnionLoginInfo;
import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.utils.JsonMaker;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.vivo_sdk_evdelix.UnionVivoSdk;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every SDK call goes through the UnionVivoSdk singleton, so this class holds only the few values
 * listed below.
 */
public class EvdelixVivoChannelAPI extends SingleSDKChannelAPI.SingleSDK {

    /**
     * Set at the end of init; onLoginRsp passes it to the SDK, so it is null if a login reply
     * arrives before init.
     */
    private Activity mActivity;
    /**
     * While set, it receives the SDK's logout result instead of the account listener; logout
     * answers its cb at once and leaves this unset.
     */
    private IDispatcherCb logoutCb;


    /**
     * Both come from the server's login reply in onLoginRsp and are overwritten on each reply.
     */
    private String accessToken;
    private String union_user_id;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        UnionVivoSdk.getInstance().onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        UnionVivoSdk.getInstance().onDestroy(activity);
    }

    /**
     * Neither this nor onSaveInstanceState reaches the superclass or the SDK.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * The logout callback is registered before success is reported, so an SDK logout is never
     * missed once init has answered.
     */
    @Override
    public void init(Activity activity, boolean isLandscape, IDispatcherCb dispatcherCb) {
        LogUtil.d("UnionRebuild init");
        UnionVivoSdk.getInstance().init(activity);
        UnionVivoSdk.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                // A pending logoutCb is answered with 22 and cleared. Otherwise the logout goes to
                // accountActionListener, a field not declared in this class. If both are null,
                // nothing is notified.
                if (logoutCb != null) {
                    LogUtil.d("UnionRebuild logoutCb");
                    logoutCb.onFinished(22, null);
                    logoutCb = null;
                } else if (accountActionListener != null) {
                    LogUtil.d("UnionRebuild accountActionListener");
                    accountActionListener.onAccountLogout();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure reports 23 but leaves logoutCb set, so a later successful logout still
                // goes to it.
                if (logoutCb != null) {
                    logoutCb.onFinished(23, null);
                }
            }
        });
        // Success (0) is reported without waiting for any SDK result.
        dispatcherCb.onFinished(0, null);
        mActivity = activity;
    }

    @Override
    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        super.login(activity, cb, accountActionListener);
        LogUtil.d("UnionRebuild  login");
        // On success the SDK's authorize code becomes the session id and its game user id becomes
        // the uid in the JSON answered with 0. Any failure is answered with 4, and the SDK's code
        // and message are dropped.
        UnionVivoSdk.getInstance().login(activity, new UnionCallBack<UnionLoginInfo>() {
            @Override
            public void onSuccess(UnionLoginInfo data) {
                String authorize_code = data.getAuthorize_code();
                LogUtil.i("UnionRebuild authorize_code: " + authorize_code);
                DLUserInfo userInfo = new DLUserInfo();
                userInfo.sessionID = authorize_code;
                userInfo.uid = data.getGame_user_id();
                // The name field is passed without being set here, and the last two arguments are
                // false and "".
                JSONObject jobj = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mChannelId, false, "");
                LogUtil.d("userInfo = " + jobj);
                cb.onFinished(0, jobj);
            }

            @Override
            public void onFailure(int i, String msg) {
                cb.onFinished(4, null);
            }
        });
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild logout");
        // The logout is acknowledged at once with 22; a later logout from the SDK goes to the
        // account listener.
        cb.onFinished(22, null);
    }

    @Override
    public void buy(Activity activity, String orderId, String roleId, String roleName, String roleExtra, String serverId, String serverName, String productName, String productId, String productDesc, int productCount, int totalPrice, String callbackUrl, String extraData, final IDispatcherCb cb) {
        //直接调用vivo的支付接口
        UnionPayInfo info = new UnionPayInfo();
        info.setOutTradeNo(orderId);//游戏订单号
        info.setRoleId(roleId);
        info.setRoleName(roleName);
        info.setServerName(serverName);
        info.setServerId(serverId);
        info.setProductName(productName);
        info.setProductId(productId);
        info.setProductDesc(productDesc);
        info.setProductAccount(productCount);
        info.setTotleChange(totalPrice);
        info.setCallBackUrl(callbackUrl);
        // The SDK result is reduced to 0 for success and 11 for failure, with no data.
        UnionVivoSdk.getInstance().pay(activity, info, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                cb.onFinished(0, null);
            }

            @Override
            public void onFailure(int i, String msg) {
                cb.onFinished(11, null);

            }

        });
    }

    @Override
    public void exit(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild exit");
        // A failed exit answers nothing, so cb hears only about a confirmed exit.
        UnionVivoSdk.getInstance().exit(activity, new UnionCallBack() {

            @Override
            public void onSuccess(Object data) {
                LogUtil.d("UnionRebuild exit onExitGame 退出游戏");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "退出游戏");
                    jsonObject.put("content", 32);
                    jsonObject.put("extra", "");
                    // With a non-null activity, System.exit ends the process inside the try, so
                    // the callback below is reached only when the activity is null or when putting
                    // into the JSON fails.
                    if (activity != null) {
                        activity.finish();
                        System.exit(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cb.onFinished(25, jsonObject);
            }

            @Override
            public void onFailure(int i, String msg) {
            }
        });
    }

    @Override
    public boolean onLoginRsp(final String loginRsp) {
        // Expects JSON shaped as {"loginInfo":{"token":…,"uid":…}}. If either key is missing,
        // getJSONObject or getString throws, the exception is caught, and the SDK is not told.
        LogUtil.d("UnionRebuild loginRsp >>>>>>" + loginRsp);

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(loginRsp);
                    JSONObject loginObject = jsonObject.getJSONObject("loginInfo");

                    accessToken = loginObject.getString("token");
                    union_user_id = loginObject.getString("uid");

                    SdkUserInfo sdkUserInfo = new SdkUserInfo();
                    sdkUserInfo.setAccess_token(accessToken);
                    sdkUserInfo.setUnion_user_id(union_user_id);

                    UnionVivoSdk.getInstance().onLoginRsp(mActivity, sdkUserInfo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The result comes from the superclass; it does not depend on whether the parsing above
        // succeeds.
        return super.onLoginRsp(loginRsp);
    }

    @Override
    public void uploadUserData(final Activity context, final JSONObject data) {
        super.uploadUserData(context, data);
        try {
            // Without an integer "action", getInt throws and nothing is forwarded to the SDK,
            // although the superclass has already been called.
            int action = data.getInt("action");
            // Only actions 1, 2 and 3 reach the SDK; other values go only to the superclass.
            if (action == 1
                    || action == 2
                    || action == 3) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnionVivoSdk.getInstance().uploadUserData(context,data);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the other lifecycle methods call the superclass before the SDK.
     */
    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        UnionVivoSdk.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity, IDispatcherCb cb) {
        super.onResume(activity, cb);
        UnionVivoSdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        UnionVivoSdk.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        UnionVivoSdk.getInstance().onStop(activity);
    }

    /**
     * Does nothing and never answers cb.
     */
    @Override
    public void openUserCenter(Activity activity, IDispatcherCb cb) {

    }

}
