/*
 * Connects the vivo union SDK to the shared channel base as a single lazily created instance. init
 * registers the socket link, the vivo account callback and the missed-order handler, resolves an
 * ad id from the vivo install source, and sets up or hides the floating ball. A login call starts
 * vivo login; the account callback then runs autoLogin, which authenticates through
 * ChannelRepertory, queries missed orders and reports the result to the stored login callback.
 * Vivo real-name and age results drive the anti-addiction managers after login, when a blocked
 * login is retried and when a payment fails for lack of real name. The real-name methods use the
 * activity stored by init, so init has to run first.
 */
package com.evdelix.vivo_sdk_evdelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdelix.channel_base.addiction.http.AddictionManager;
import com.evdelix.channel_base.addiction.http.HardCoreAddictionManager;
import com.evdelix.channel_base.bean.UnionGameInfo;
import com.evdelix.channel_base.bean.UnionLoginInfo;
import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.common.CacheManager;
import com.evdelix.channel_base.common.UnionSdkInfo;
import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.constants.StoragePathConstants;
import com.evdelix.channel_base.constants.UrlConstants;
import com.evdelix.channel_base.interfaces.BaseUnionSdk;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelRepertory;
import com.evdelix.channel_base.utils.ChannelSpecialUtils;
import com.evdelix.channel_base.utils.XmlTools;
import com.evdelix.vivo_sdk_evdelix.pay.VivoPayManager;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.float_window.FloatProvider;
import com.seldalor.float_window.ui.FloatView;
import com.seldalor.socket_unit.SocketEnter;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnionVivoSdk extends BaseUnionSdk {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static UnionVivoSdk mInstance;
    /**
     * Callback from the latest login call. The vivo account callback only moves on to autoLogin
     * while it is set, and ad-id lookup failures are also sent to it.
     */
    private UnionCallBack loginCallBack;
    private UnionCallBack mLogoutCallback;
    private Activity mActivity;
    /**
     * Install source from vivo, set in setAdid; an empty value is replaced by "0".
     */
    private String channelInfo;
    /**
     * Age from the latest vivo real-name query; in this class it is only written and logged.
     */
    private int mUseAge;
    /**
     * Holds the token from the vivo account callback, not the openId argument that callback
     * receives.
     */
    private String openId = "";
    private static final String DL_SDK_IS_NOT_FIRST_IN = "Dl_sdk_Is_Not_First_In";

    private UnionVivoSdk() {

    }

    /**
     * The null check is repeated under the class lock, so two first callers racing past the outer
     * check still create only one instance.
     */
    public static UnionVivoSdk getInstance() {
        if (mInstance == null) {
            synchronized (UnionVivoSdk.class) {
                if (mInstance == null) {
                    mInstance = new UnionVivoSdk();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        // socket通讯
        new SocketEnter().registerAssemble(activity, UrlConstants.WEB_SOCKET_URL);
        HmLogUtils.e(String.valueOf(activity == null));
        mActivity = activity;
        UnionSdkInfo.getInstance().initSdk(activity);
        // Vivo is told privacy was agreed before any account callback, order handler or
        // channel-info call is registered.
        VivoUnionSDK.onPrivacyAgreed(activity);
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String openId, String token, String vivoToken) {
                // The token, not the vivo openId, is stored here and also passed to autoLogin as
                // its open id.
                UnionVivoSdk.this.openId = token;
                if (null != loginCallBack) {
                    autoLogin(token, vivoToken);
                }
            }

            @Override
            public void onVivoAccountLoginCancel() {

            }

            @Override
            public void onVivoAccountLogout(int i) {

            }
        });
        // Starts the asynchronous install-source lookup; its ad-id result arrives later through
        // doGetAdId.
        setAdid(activity);
        // Without this registration, missed orders are never passed to checkOrder.
        VivoUnionSDK.registerMissOrderEventHandler(activity, mMissOrderEventHandler);

        //大蓝悬浮球
        HmLogUtils.d("vivo大蓝悬浮球 isShowFloat 1=" + isShowFloat);
        // Before this line the field still holds its default false. The key is an instance field
        // declared lower down, but it is already set when init runs because field initializers run
        // at construction.
        isShowFloat = XmlTools.getBooleanMetaData(activity, IS_SHOW_EVDELIX_FLOAT);
        HmLogUtils.d("vivo大蓝悬浮球 isShowFloat 2=" + isShowFloat);
        if (isShowFloat) {
            // The same local image name is given for all four slots.
            FloatProvider.getInstance().setLocalImage(new String[]{"dlhm_vivo_default_packet", "dlhm_vivo_default_packet", "dlhm_vivo_default_packet", "dlhm_vivo_default_packet"});
            FloatProvider.getInstance().setFloatState(FloatView.FloatState.LOCAL_IMAGE);
            // The company id is appended as an extra query parameter to the float URL.
            FloatProvider.getInstance().registerAssemble(UrlConstants.VIVO_FLOAT_URL + "&company_id=" + StoragePathConstants.COMPANY_ID, "", false, null);
        } else {
            FloatProvider.getInstance().setShowFloatView(false);
        }
    }

    /**
     * Resolves an ad id in two ways. A stored evdelix ad id is returned at once unless it is empty
     * or the marker "evdelix_default". Otherwise the id is exchanged remotely. Example: channelId
     * "0" first stores "evdelix_default" as the special channel id, and the exchanged ad id is
     * then saved only as the evdelix channel id. Channel "123" saves the exchanged id under both
     * keys.
     */
    private void doGetAdId(String channelId, UnionCallBack<String> callBack) {

        String spChannelId = ChannelSpecialUtils.getEvdelixChannelAdId(mActivity); //对接大蓝渠道id
        if (! TextUtils.isEmpty(spChannelId) && ! TextUtils.equals(spChannelId, "evdelix_default")) {
            callBack.onSuccess(spChannelId);
        } else {
            // channelId is never empty here because setAdid turns an empty source into "0".
            if (channelId.equals("0")) {
                ChannelSpecialUtils.setSpecialChannelId(mActivity, "evdelix_default"); //设置独代标识
                HmLogUtils.d("独代网盟标识0");
            }
            ChannelRepertory.exchangeAdId(channelId, new UnionCallBack<String>() {
                @Override
                public void onSuccess(String adId) {
                    // Success is passed on even for an empty adId; only the saving below is
                    // skipped in that case.
                    callBack.onSuccess(adId);
                    if (! TextUtils.isEmpty(adId)) {
                        ChannelSpecialUtils.setEvdelixChannelId(mActivity, adId);
                        if (! channelId.equals("0")) {
                            ChannelSpecialUtils.setSpecialChannelId(mActivity, adId); //渠道id
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    callBack.onFailure(code, msg);
                }
            });
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login(Context context, UnionCallBack callBack) {
        this.loginCallBack = callBack;
        // While anti-addiction blocks login, checkRealName decides whether to retry this method.
        // Otherwise vivo login starts, and its account callback continues the flow. The context
        // must be an Activity.
        if (AddictionManager.getInstance().isPreventLogin) {
            checkRealName();
        } else {
            VivoUnionSDK.login((Activity)context);
        }
    }

    @Override
    public void setLogoutCallBack(UnionCallBack callBack) {
        // A null callback is rejected at once instead of failing later inside logout.
        if (null == callBack) {
            throw new RuntimeException("UnionSDK logout fail,UnionCallBack can not be null");
        }
        this.mLogoutCallback = callBack;
    }

    @Override
    public void logout(Context context, UnionCallBack callBack) {
        super.logout(context, callBack);
        // 控制logout回调只出现一次
        if (null != mLogoutCallback) {
            // Success is only reported after a second login succeeded. Clearing the flag makes the
            // next logout report failure until another login succeeds.
            if (isSecondLoginSuccess) {
                mLogoutCallback.onSuccess(null);
                isSecondLoginSuccess = false;
            } else {
                mLogoutCallback.onFailure(- 1, "请先登录");
            }
        }
    }

    @Override
    public void pay(final Activity context, UnionPayInfo unionPayInfo, final UnionCallBack callBack) {
        // mUnionUserInfo is inherited from the base class; while it is null the payment is refused
        // with a "log in first" failure.
        if (null == mUnionUserInfo) {
            HmLogUtils.d("pay...... please second login first");
            callBack.onFailure(- 1, "请先登录");
            return;
        }
        // The access token and platform id are written into the caller's pay info before it is
        // handed to VivoPayManager.
        unionPayInfo.setAccessToken(mUnionUserInfo.getAccess_token());
        unionPayInfo.setPlatform_id(ChannelConstants.mInstance().mPlatformChannel);
        VivoPayManager.vivoPay(context, mUnionUserInfo, unionPayInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                callBack.onSuccess(o);
            }

            @Override
            public void onFailure(int i, final String s) {
                // Every failure shows its message. A message containing the "not real-name
                // verified" text also starts the real-name check before the failure is passed on.
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                if (s.contains("未实名")) {
                    showChannelRealNameUI();
                }
                callBack.onFailure(i, s);
            }
        });
    }

    @Override
    public void exit(Activity activity, final UnionCallBack callBack) {
        super.exit(activity, callBack);
        // On cancel nothing is reported, so the caller's callback only fires when exit is
        // confirmed.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
            }

            @Override
            public void onExitConfirm() {
                callBack.onSuccess(null);
            }
        });
    }

    @Override
    public void uploadUserData(Activity activity, JSONObject jsonObject) {
        super.uploadUserData(activity, jsonObject);
        // Nothing is cached or reported to vivo for a null object or action 4.
        if (jsonObject == null || jsonObject.optInt("action") == 4) {
            return;
        }
        UnionGameInfo gameInfo = new UnionGameInfo();
        HmLogUtils.d("" + jsonObject);
        gameInfo.setRole_id(jsonObject.optString("roleID"));
        gameInfo.setRole_level(jsonObject.optString("roleLevel"));
        gameInfo.setRole_name(jsonObject.optString("roleName"));
        gameInfo.setServer_id(jsonObject.optString("serverID"));
        gameInfo.setServer_name(jsonObject.optString("serverName"));
        CacheManager.getInstance().setGameInfo(gameInfo);
        HmLogUtils.d("gameInfo:" + gameInfo.toString());
        // A level that does not parse stays 0. For example "35" is reported as "35", while "abc"
        // or " 35" is reported as "0".
        int roleLevel = 0;
        try {
            roleLevel = Integer.parseInt(gameInfo.getRole_level());
        } catch (Exception ignored) {
        }
        VivoRoleInfo roleInfo = new VivoRoleInfo(gameInfo.getRole_id(), roleLevel + "", gameInfo.getRole_name(), gameInfo.getServer_id(), gameInfo.getServer_name());
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }

    @Override
    public void onLoginRsp(final Context context, final SdkUserInfo unionUserInfo) {
        super.onLoginRsp(context, unionUserInfo);
        // After the base handling, vivo's real-name result picks the path. A verified user's age
        // goes to the hard-core manager. An unverified user, or a failed query, goes through the
        // regular indulgence check.
        VivoUnionSDK.getRealNameInfo((Activity)context, new VivoRealNameInfoCallback() {

            @Override
            public void onGetRealNameInfoFailed() {
                HmLogUtils.d("vivo防沉迷:获取实名制信息失败");
                AddictionManager.getInstance().checkIndulge(context, unionUserInfo, UnionVivoSdk.this);
            }

            @Override
            public void onGetRealNameInfoSucc(final boolean isRealName, final int age) {
                try {
                    mUseAge = age;
                    HmLogUtils.d("vivo防沉迷:年龄=" + mUseAge);

                    if (isRealName) {
                        // The hard-core age report is posted to the UI thread, not run in the vivo
                        // callback.
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HardCoreAddictionManager.getInstance().reportUserAge(context, unionUserInfo, age, UnionVivoSdk.this);
                            }
                        });
                    } else {
                        AddictionManager.getInstance().checkIndulge(context, unionUserInfo, UnionVivoSdk.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //大蓝悬浮球
        HmLogUtils.d("vivo大蓝悬浮球 isShowFloat=" + isShowFloat);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Stores false under the "permission_can_request" preference on every create.
        PreferenceUtil.putBoolean(activity, "permission_can_request", false);
    }

    @Override
    public void showChannelRealNameUI() {
        // The first call while login is not blocked only clears the first-check flag, so the vivo
        // query is skipped once.
        if (isFirstCheckHardCoreRealname && ! AddictionManager.getInstance().isPreventLogin) {
            isFirstCheckHardCoreRealname = false;
            return;
        }
        VivoUnionSDK.getRealNameInfo(mActivity, new VivoRealNameInfoCallback() {

            @Override
            public void onGetRealNameInfoFailed() {
                HmLogUtils.d("vivo防沉迷:获取实名制信息失败");
                // A failed query forces logout only when no play time is left and login is not
                // already blocked. The flag is set first so the next login goes through
                // checkRealName.
                if (AddictionManager.getInstance().getCanPlayTime() == 0 && ! AddictionManager.getInstance().isPreventLogin) {
                    HmLogUtils.d("防沉迷退出登录实名失败");
                    AddictionManager.getInstance().isPreventLogin = true;
                    AddictionManager.getInstance().logout();
                }
            }

            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                try {
                    mUseAge = age;
                    HmLogUtils.d("vivo防沉迷:年龄=" + mUseAge + " isRealName =" + isRealName);
                    // The age is reported only for a verified user whose second login already
                    // succeeded.
                    if (isRealName && isSecondLoginSuccess) {
                        HardCoreAddictionManager.getInstance().reportUserAge(mActivity, mUnionUserInfo, age, UnionVivoSdk.this);
                    }
                    // Zero play time after a successful login blocks further logins and logs out,
                    // whether or not the user is verified.
                    if (AddictionManager.getInstance().getCanPlayTime() == 0 && isSecondLoginSuccess) {
                        HmLogUtils.d("防沉迷退出登录实名失败");
                        AddictionManager.getInstance().isPreventLogin = true;
                        AddictionManager.getInstance().logout();
                    }
                    if (AddictionManager.getInstance().isPreventLogin) {
                        // A verified user sees the wallow message and an unverified one sees the
                        // anti message; both only while login is blocked.
                        String str = isRealName ? AddictionManager.getInstance().wallowMsg : AddictionManager.getInstance().antiMsg;
                        Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries all orders at once. The one-element array lets the anonymous callbacks share a
     * counter, and whichever callback finishes last reports the collected numbers. Example with
     * three orders where two succeed: after the third answer the two transaction numbers are
     * reported. The failed order is sent through sendProp, which reports it on its own. If every
     * query fails, the list stays empty and nothing is batch-reported.
     */
    public void checkOrder(final List<OrderResultInfo> list) {
        // Orders whose status query succeeds add their transaction numbers here.
        final List<String> orderList = new ArrayList<>();
        if (null == list || list.isEmpty()) return;
        final int[] done = {0};
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            VivoPayManager.queryOrderPayStatus(list.get(i).getCpOrderNumber(), new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    orderList.add(list.get(index).getTransNo());
                    if (++ done[0] == list.size()) {
                        reportOrderComplete(orderList);
                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    //服务器出错等请求失败情况发送道具
                    sendProp(list.get(index), true);
                    if (++ done[0] == list.size()) {
                        reportOrderComplete(orderList);
                    }
                }
            });
        }
    }

    /**
     * Reports a batch of orders as successfully processed; a null or empty list is ignored.
     */
    public static void reportOrderComplete(List<String> list) {
        if (null != list && ! list.isEmpty()) {
            VivoUnionSDK.reportOrderComplete(list, true);
            HmLogUtils.d("核销vivo订单列表:" + list);
        }
    }

    /**
     * Wraps one transaction number in a single-item list so the same vivo call handles it; an
     * empty number is ignored.
     */
    public static void reportOrderComplete(String orderResultInfo, boolean isSuccess) {
        if (TextUtils.isEmpty(orderResultInfo)) return;
        List<String> list = new ArrayList<>();
        list.add(orderResultInfo);
        VivoUnionSDK.reportOrderComplete(list, isSuccess);
        HmLogUtils.d("核销vivo订单:" + orderResultInfo);
    }

    /**
     * The openId parameter receives the token from the account callback. It is also the value used
     * for the missed-order query.
     */
    private void autoLogin(final String openId, String vivoToken) {
        ChannelRepertory.authLogin(openId, vivoToken, new UnionCallBack<UnionLoginInfo>() {
            @Override
            public void onSuccess(UnionLoginInfo unionLoginInfo) {
                if (null != loginCallBack) {
                    // 查询补单结果
                    VivoUnionSDK.queryMissOrderResult(openId);
                    loginCallBack.onSuccess(unionLoginInfo);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (null != loginCallBack) {
                    loginCallBack.onFailure(code, msg);
                }
            }
        });
    }


    /**
     * Asks vivo for the install source and passes it to doGetAdId. Only failures are passed on, to
     * the pending login callback if there is one.
     */
    private void setAdid(Activity activity) {

        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String installSource) {

                channelInfo = installSource;
                HmLogUtils.d("vivo安装来源1：" + channelInfo);

                if (TextUtils.isEmpty(channelInfo)) {
                    // "0" is the value doGetAdId treats as the independent-distribution case.
                    channelInfo = "0";
                }
                HmLogUtils.d("vivo安装来源：" + channelInfo);

                doGetAdId(channelInfo, new UnionCallBack<String>() {
                    @Override
                    public void onSuccess(String adId) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (null != loginCallBack) {
                            loginCallBack.onFailure(code, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decides whether a blocked login may be retried. A failed query, a thrown exception or a
     * passing result clears the block and calls login again. Only zero play time with an
     * unverified user keeps the block and shows a toast. Example: play time 0 and not verified
     * gives a toast only, while play time 30 retries even when not verified.
     */
    public void checkRealName() {
        VivoUnionSDK.getRealNameInfo(mActivity, new VivoRealNameInfoCallback() {

            @Override
            public void onGetRealNameInfoFailed() {
                HmLogUtils.d("vivo防沉迷:实名失败重新登录");
                AddictionManager.getInstance().isPreventLogin = false;
                login(mActivity, loginCallBack);
            }

            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                try {
                    mUseAge = age;
                    HmLogUtils.d("vivo防沉迷:年龄=" + mUseAge + " isRealName =" + isRealName);
                    if (AddictionManager.getInstance().getCanPlayTime() == 0 && ! isRealName) {
                        Toast.makeText(mActivity, "请先完成实名认证", Toast.LENGTH_SHORT).show();
                    } else {
                        HmLogUtils.d("vivo防沉迷:已实名重新登录");
                        AddictionManager.getInstance().isPreventLogin = false;
                        login(mActivity, loginCallBack);
                    }
                } catch (Exception e) {
                    HmLogUtils.d("vivo防沉迷:异常，重新登录");
                    AddictionManager.getInstance().isPreventLogin = false;
                    login(mActivity, loginCallBack);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server to deliver the product for the order. Only after delivery succeeds is the
     * vivo order reported complete with the given flag; a delivery failure reports nothing.
     */
    public void sendProp(final OrderResultInfo orderResultInfo, final boolean isSuccess) {
        VivoPayManager.sendProduct(orderResultInfo.getCpOrderNumber(), new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                reportOrderComplete(orderResultInfo.getTransNo(), isSuccess);
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    /**
     * Returns the stored token, which the account callback writes into this field.
     */
    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public SdkUserInfo getmUnionUserInfo() {
        return mUnionUserInfo;
    }

    @Override
    public boolean isSecondLoginSuccess() {
        return isSecondLoginSuccess;
    }

    //大蓝悬浮球
    public final String IS_SHOW_EVDELIX_FLOAT = "IS_SHOW_EVDELIX_FLOAT";
    /**
     * Written in init and then only logged; it stays false until init reads the configured value.
     */
    private boolean isShowFloat = false;

    //补单监听
    private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
        @Override
        public void process(final List orderResultInfos) {
            HmLogUtils.i("registerOrderResultEventHandler: orderResultInfos = " + orderResultInfos);
            // The order check is posted to the UI thread, so the status queries start there and
            // not on the vivo delivery thread.
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkOrder(orderResultInfos);
                }
            });
        }
    };
}
