/*
 * Exposes only string writes, each passed straight to the components' PreferenceUtil under the
 * same key.
 */
package com.evdelix.utils;

import android.content.Context;

/**
 * 偏好设置，与 com.seldalor.common_utils.PreferenceUtil 共用同一个文件
 */
public class PreferenceUtil {

    public static void putString(Context context, String key, String value) {
        com.seldalor.common_utils.PreferenceUtil.putString(context, key, value);
    }
}
