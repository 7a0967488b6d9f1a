/*
 * Shared base for channel SDK implementations of IUnionSdk. On create it sets up channel
 * constants, domain config and a set of registered components, then relays the host activity's
 * lifecycle, login, logout and upload calls to AssembleEnter's components. onCreate runs once per
 * instance, and init calls it if the host skipped it, so calling init alone is enough. Login state
 * lives in isSecondLoginSuccess: onLoginRsp sets it, a successful logout clears it, and onStop and
 * exit pass it to the anti-addiction request. Subclasses supply login, pay and the real-name UI,
 * and may override getChildExtraParams.
 */
package com.evdelix.channel_base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.webkit.WebView;

import com.evdelix.channel_base.addiction.http.AddictionManager;
import com.evdelix.channel_base.common.UnionSdkInfo;
import com.evdelix.channel_base.common.VirtualDeviceCodeManager;
import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.constants.UrlConstants;
import com.evdelix.channel_base.play.ChannelPayManager;
import com.evdelix.channel_base.play.ChannelRepertory;
import com.evdelix.channel_base.utils.ChannelSpecialUtils;
import com.evdelix.channel_base.utils.PermissionUtils;
import com.evdelix.union.dl_common.domain_config.DomainConfigUtil;
import com.seldalor.base_api.base.AbsSdkGlobalAction;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_logcatcol.LogCollector;
import com.seldalor.dlhm_statistic.StatisticProvider;
import com.seldalor.netmonitor.NetMonitor;

import org.json.JSONObject;

public abstract class BaseUnionSdk implements IUnionSdk {
    /**
     * Activity passed to the first onCreate; later onCreate calls return early and do not replace
     * it.
     */
    protected Activity mActivity;
    protected UnionCallBack mLogoutCallback;
    protected SdkUserInfo mUnionUserInfo;
    /**
     * 是否第一次检查渠道实名
     */
    protected boolean isFirstCheckHardCoreRealname = true;

    /**
     * True from onLoginRsp until a logout succeeds; read by logout, onStop, exit and
     * isSecondLoginSuccess.
     */
    protected boolean isSecondLoginSuccess;


    private boolean isCreate = false;

    @Override
    public void onCreate(Activity activity) {
        // Guard so that repeated onCreate calls, including the one init may make, do not set up or
        // register components twice.
        if (isCreate) {
            return;
        }
        this.mActivity = activity;
        isCreate = true;
        ChannelConstants.mInstance().init(activity);
        DomainConfigUtil.getInstance().init(activity);
        //通知其他注册了Create 监听的组件
        AssembleEnter.share().onCreate(activity);
        // Registration comes after the components hear of onCreate, and the callbacks registered
        // there all use this same activity.
        registerAssemble(activity);
    }

    protected void registerAssemble(final Activity activity) {

        //注册SDK的一些动作行为
        BaseSdkInfo.getInstance().registerAssemble(new AbsSdkGlobalAction() {
            @Override
            public void logout(String reason) {
            }

            @Override
            public void logout() {
                // Routes a global logout into this SDK's logout, so the outcome is reported only
                // through mLogoutCallback.
                BaseUnionSdk.this.logout(activity, null);
            }

            @Override
            public void jsInvokeNativeMethod(WebView webView, String jsToken, String obj) {
            }

            @Override
            public String getSdkVersion() {
                // Reads the version loaded by ChannelConstants.init in onCreate.
                return ChannelConstants.mInstance().mSdkVersion;
            }

            @Override
            public String getAdId() {
                return ChannelSpecialUtils.getEvdelixChannelAdId(activity);
            }

            @Override
            public String getParamExtra() {
                // Delegates to the overridable getChildExtraParams, so each subclass decides the
                // extra parameters reported.
                return getChildExtraParams();
            }

            @Override
            public String getVirtualCode() {
                return VirtualDeviceCodeManager.getVirtualCode(activity);
            }

            @Override
            public String getShareInfo() {
                return "";
            }
        });

        //注册日志监听
        NetMonitor.getInstance().registerAssemble(UrlConstants.E_LOG_URL,null);

        //注册日志收集
        LogCollector.getInstance().registerAssemble(UrlConstants.OPEN_DEVICE_DEBUG_URL);
        //注册数据收集
        StatisticProvider.getInstance().registerAssemble(UrlConstants.DATA_URL);

        //注册渠道自有的组件
        ChannelRepertory.customizedRegisterAssemble();
    }

    @Override
    public void init(Activity activity) {
        // Covers hosts that call init without onCreate; onCreate's own guard prevents a second
        // setup otherwise.
        if (!isCreate) {
            //防止没有调用onCreate 的情况
            onCreate(activity);
        }
        AssembleEnter.share().init(activity);
        UnionSdkInfo.getInstance().initSdk(activity);
        requestVirtualCode(activity);
        HmLogUtils.d("baseunion init");
    }

    /**
     * 获取渠道需要上报的额外参数
     *
     * @return 参数的 json 字符串
     */
    protected String getChildExtraParams() {
        // The base returns an empty string for channels with nothing extra to report.
        return "";
    }

    @Override
    public void onStart(Activity activity) {
        AssembleEnter.share().onStart(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {
        AssembleEnter.share().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        AssembleEnter.share().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        AssembleEnter.share().onStop(activity);

        /**
         * TODO 防沉迷暂时放在这里每次onstop 请求,此方式不太合理
         */
        AddictionManager.getInstance().requestIndulge(isSecondLoginSuccess);
    }

    @Override
    public void onLoginRsp(Context activity, SdkUserInfo userInfo) {
        // userInfo must be non-null, since toString below would throw on null. The pay manager
        // receives the user before the components are notified.
        ChannelPayManager.getInstance().setmUserInfo(userInfo);
        AssembleEnter.share().onLoginRep(userInfo);
        HmLogUtils.d("onLoginRsp " + userInfo.toString());
        this.mUnionUserInfo = userInfo;
        isSecondLoginSuccess = true;
    }

    @Override
    public void setLogoutCallBack(UnionCallBack callBack) {
        if (callBack == null) {
            // A null callback is rejected with an exception rather than stored.
            throw new RuntimeException("UnionSDK logout fail,UnionCallBack can not be null");
        }
        mLogoutCallback = callBack;
    }

    @Override
    public void logout(Context activity, UnionCallBack callBack) {
        AssembleEnter.share().onLogout();

        // The result goes to the callback set by setLogoutCallBack. A success clears the login
        // flag, so a second logout in a row reports failure code -1. With no callback set, only
        // the components are notified.
        if (mLogoutCallback != null) {
            if (isSecondLoginSuccess) {
                mLogoutCallback.onSuccess(null);
                isSecondLoginSuccess = false;
            } else {
                mLogoutCallback.onFailure(-1, "请先登录");
            }
        }
    }

    @Override
    public boolean isSecondLoginSuccess() {
        return isSecondLoginSuccess;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results carrying PermissionUtils' request code go to the callback PermissionUtils
        // last stored. This is how dialogs started through it, such as the one in
        // ActivateRequestHelper, get their answer.
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE) {
            if (PermissionUtils.mPermissionCallback != null) {
                PermissionUtils.mPermissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AssembleEnter.share().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        //通知其他注册了Destroy 监听的组件
        AssembleEnter.share().onDestroy(activity);
        // DeviceInfo is released after the components have handled onDestroy.
        DeviceInfo.getInstance().onDestroy(activity);
    }

    /**
     * 请求虚拟设备号
     *
     * @param context
     */
    private void requestVirtualCode(Context context) {
        // Started on each init; both outcomes are ignored here.
        VirtualDeviceCodeManager.requestVirtualCode(context, new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }


    @Override
    public void exit(Activity activity, UnionCallBack back) {
        // Exit only sends the anti-addiction request with the current login state.
        AddictionManager.getInstance().requestIndulge(isSecondLoginSuccess);
    }

    @Override
    public void uploadUserData(Activity activity, JSONObject userData) {
        //通知其他注册了uploadUserData 监听的组件
        AssembleEnter.share().uploadUserData(userData);
    }

}
