/*
 * Eagerly created singleton that initializes the SDK once per process from a Context and reads the
 * app identity from the manifest. initSdk must run first: it stores the context that getAppKey,
 * getUnionChannel, getRotation and the other getters use. It also records the start time in
 * CacheManager, then starts either a permission-and-activation flow or a direct IMEI status query
 * through ActivateRequestHelper. After the first successful read, the app id and key are cached in
 * static fields.
 */
package com.evdelix.channel_base.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.http.ActivateRequestHelper;
import com.evdelix.channel_base.utils.PermissionSwitchUtil;
import com.seldalor.common_utils.ChannelUtils;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;

public class UnionSdkInfo {
    private Context mContext;
    private static UnionSdkInfo instance = new UnionSdkInfo();
    private static String xmlChannel;
    private static String appId;
    private static String appKey;
    private static final String XML_DL_CHANNEL = "JUNHAI Channel";
    private static final String XML_DL_APP_ID = "DL_APPID";
    private static final String XML_DL_APP_KEY = "DL_APPKEY";
    /**
     * Preference key, read with a default of true, that decides whether initSdk may ask for the
     * permission before activating.
     */
    public static final String PERMISSION_CAN_REQUEST = "permission_can_request";
    /**
     * 包名
     */
    private String mPackageName;

    public void initSdk(Context context) {

        if (context == null) {
            HmLogUtils.e(getClass().getSimpleName() + ", context is null");
            return;
        }

        // 防止重复初始化
        if (mContext != null) {
            HmLogUtils.d("SdkInfo 只初始化一次, 忽略重复调用");
            return;
        }
        CacheManager.getInstance().initTime((int) (System.currentTimeMillis() / 1000));
        HmLogUtils.d(getClass().getSimpleName() + ", init common sdk info");
        mContext = context;
        // 初始化配置
        initCfg();
        // The permission request path runs only when the device is on API 23 or later, the app
        // targets API 23 or later, and PermissionSwitchUtil enables it. Every other case,
        // including the preference being false, queries the IMEI status directly with CODE_GET.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M &&
                PermissionSwitchUtil.imeiPermissionSwitch(context)) {
            if (PreferenceUtil.getBoolean(context, PERMISSION_CAN_REQUEST, true)) {
                ActivateRequestHelper.getInstance().requestPermissonAndActivate(context);
            } else {
                ActivateRequestHelper.getInstance().sysGetImeiStatus(ActivateRequestHelper.CODE_GET);
            }
        } else {
            ActivateRequestHelper.getInstance().sysGetImeiStatus(ActivateRequestHelper.CODE_GET);
        }
        HmLogUtils.d(getClass().getSimpleName() + ", version: " + ChannelConstants.mInstance().mSdkVersion);
    }

    public void initCfg() {
    }

    public String getAppId() {

        try {
            // A cached value is returned without touching the context; otherwise the value is read
            // from the manifest meta-data with get, so non-string values such as numbers are
            // converted with String.valueOf.
            if (appId != null) {
                return appId;
            }

            if (mContext == null) {
                HmLogUtils.e("context is null");
                return null;
            }
            ApplicationInfo applicationInfo =
                    mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            appId = String.valueOf(applicationInfo.metaData.get(XML_DL_APP_ID));
            return appId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAppName() {
        String appName = null;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            appName = packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    public String getAppKey() {

        HmLogUtils.d("getAppKey.....................................");
        try {
            if (appKey != null) {
                return appKey;
            }
            // Unlike getAppId, there is no context check here; initSdk must have run before this
            // call.
            ApplicationInfo applicationInfo =
                    mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // getString returns null for a non-string value, and a null result is not cached, so
            // the manifest is read again on the next call.
            appKey = applicationInfo.metaData.getString(XML_DL_APP_KEY);
            return appKey;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUnionChannel() {
        return ChannelUtils.getChannal(mContext);
    }



    public int getRotation() {
        WindowManager wm = (WindowManager) mContext.getSystemService
                (Context.WINDOW_SERVICE);
        // Returns one of the Surface.ROTATION_* constants for the default display.
        return wm.getDefaultDisplay().getRotation();
    }

    public String getPackageName() {
        // The package name is read once from the context and then reused.
        if (mPackageName == null)
            mPackageName = mContext.getPackageName();

        return mPackageName;
    }

    private UnionSdkInfo() {
    }

    public static UnionSdkInfo getInstance() {
        return instance;
    }


}
