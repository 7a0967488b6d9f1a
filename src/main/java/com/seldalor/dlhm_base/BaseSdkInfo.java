package com.seldalor.dlhm_base;

import android.app.Activity;

import com.seldalor.base_api.base.IBaseProvider;
import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;

/**
 * The SDK state the components share (service "base_assemble"): the current Activity, the host's
 * global action, the signed-in user and the latest role. It is an assembled component, so login,
 * logout and the Activity reach it through AssembleEnter.
 */
public class BaseSdkInfo extends AbsBaseLifeCycle implements IBaseProvider {

    /**
     * Eager singleton; AssembleEnter gets this same object through getInstance.
     */
    private static final BaseSdkInfo INSTANCE = new BaseSdkInfo();

    private Activity mActivity;
    private ISdkGlobalAction mGlobalAction;
    private SdkUserInfo mSdkUserInfo;
    private SdkRoleInfo mSdkRoleInfo;

    private BaseSdkInfo() {
    }

    public static BaseSdkInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the host's action and hands it to the device component as its provider of the
     * virtual code and SDK version.
     */
    public void registerAssemble(ISdkGlobalAction action) {
        mGlobalAction = action;
        // share() builds the components if not yet built, so the device component exists to
        // receive the provider.
        AssembleEnter.share().registerDeviceNeed(action);
    }

    @Override
    public ISdkGlobalAction getGlobalAction() {
        return mGlobalAction;
    }

    public Activity getContext() {
        // Null until init or an onCreate has run; it is the last Activity set.
        return mActivity;
    }

    void setContext(Activity activity) {
        mActivity = activity;
    }

    public SdkUserInfo getSdkUserInfo() {
        return mSdkUserInfo;
    }

    public SdkRoleInfo getSdkRoleInfo() {
        return mSdkRoleInfo;
    }

    public boolean isLogin() {
        // True from the login reply until logout.
        return mSdkUserInfo != null;
    }

    /**
     * The latest reported role replaces the one kept before.
     */
    public void appendRoleInfo(SdkRoleInfo roleInfo) {
        mSdkRoleInfo = roleInfo;
    }

    @Override
    public void onCreate(Activity activity) {
        // Each created Activity replaces the kept one, as init does.
        mActivity = activity;
    }

    @Override
    public void onLoginRep(SdkUserInfo sdkUserInfo) {
        mSdkUserInfo = sdkUserInfo;
    }

    /**
     * Signing out forgets the user and the role played.
     */
    @Override
    public void onLogout() {
        mSdkUserInfo = null;
        mSdkRoleInfo = null;
    }
}
