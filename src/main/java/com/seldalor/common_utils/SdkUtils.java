package com.seldalor.common_utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The game's id and packaging channel.
 */
public class SdkUtils {

    private static final String XML_DL_APP_ID = "DL_APPID";

    /**
     * The manifest meta-data DL_APPID, or "" when it is absent.
     */
    public static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf also turns a meta-data value the manifest parser stored as a number
            // into text.
            if (info.metaData != null && info.metaData.get(XML_DL_APP_ID) != null) {
                return String.valueOf(info.metaData.get(XML_DL_APP_ID));
            }
        } catch (PackageManager.NameNotFoundException e) {
            HmLogUtils.e("getAppId " + e.getMessage());
        }
        // Reached both when the key is absent and when the lookup fails.
        return "";
    }

    /**
     * The packaging channel of the APK.
     */
    public static String getWMChannel(Context context) {
        return ChannelUtils.getChannal(context);
    }
}
