// A stand-in for the vivo union SDK's helpers, written for this project (called members only).
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Helpers {
    /** The app's version name, or "" when it can't be read. */
    public static String formatPackageVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
