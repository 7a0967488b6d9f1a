/*
 * Holds the application context passed to initSdk and reads each value from it again on every
 * call. Until initSdk runs, every string getter returns "" and getContext returns null.
 * isDebugEnable is the exception, because it takes its own context.
 */
package com.evdelix.union.dl_common.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evdelix.union.dl_common.utils.LogUtil;
import com.seldalor.common_utils.SdkUtils;

/**
 * The game's union config: game id (meta-data DL_APPID), channel id (meta-data DL_CHANNEL_ID), the
 * game's packaging channel (the APK's channel marker) and the app version.
 */
public class UnionSdkInfo {

    /**
     * The manifest meta-data key that holds the channel id.
     */
    public static final String XML_CHANNEL_ID = "DL_CHANNEL_ID";

    private static final UnionSdkInfo INSTANCE = new UnionSdkInfo();

    private Context mContext;

    public static UnionSdkInfo getInstance() {
        return INSTANCE;
    }

    /** True for a debuggable build. */
    public static boolean isDebugEnable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void initSdk(Context context) {
        // An Application is stored as it is instead of being asked for its application context.
        mContext = context instanceof Application ? context : context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public String getGameId() {
        return mContext == null ? "" : SdkUtils.getAppId(mContext);
    }

    public String getChannelId() {
        if (mContext == null) {
            return "";
        }
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Uses get rather than getString because the platform stores a numeric meta-data value
            // as an Integer; String.valueOf turns 1001 into "1001".
            if (info.metaData != null && info.metaData.get(XML_CHANNEL_ID) != null) {
                return String.valueOf(info.metaData.get(XML_CHANNEL_ID));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged and falls through to "".
            LogUtil.e("getChannelId " + e.getMessage());
        }
        return "";
    }

    public String getGameChannelId() {
        return mContext == null ? "" : SdkUtils.getWMChannel(mContext);
    }

    public String getVersionName() {
        if (mContext == null) {
            return "";
        }
        try {
            // versionName is null when the manifest sets no version name, and that null is
            // returned as it is.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getVersionName " + e.getMessage());
            return "";
        }
    }
}
