/*
 * Reads the app's own PackageInfo through getPackageInfo and derives the label, versionName and
 * versionCode from it. A NameNotFoundException is logged and gives "" or 0.
 */
package com.seldalor.common_utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's name and version.
 */
public class PackageUtils {

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 request no extra sections; the label, versionName and versionCode need none.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getAppName(Context context) {
        try {
            return getPackageInfo(context).applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            HmLogUtils.e("getAppName " + e.getMessage());
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            String name = getPackageInfo(context).versionName;
            // versionName is null when the manifest sets none, so it becomes "", the same as the
            // failure case.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            HmLogUtils.e("getVersionName " + e.getMessage());
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            HmLogUtils.e("getVersionCode " + e.getMessage());
            return 0;
        }
    }
}
