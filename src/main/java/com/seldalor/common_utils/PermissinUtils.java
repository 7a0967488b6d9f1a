/*
 * Passes the permission check unchanged to CompatibleAndroidxAndV4Utils.checkSelfPermission and
 * returns its int result.
 */
package com.seldalor.common_utils;

import android.content.Context;

/**
 * Permission check; the same as CompatibleAndroidxAndV4Utils.checkSelfPermission.
 */
public class PermissinUtils {

    public static int checkSelfPermission(Context context, String permission) {
        return CompatibleAndroidxAndV4Utils.checkSelfPermission(context, permission);
    }
}
