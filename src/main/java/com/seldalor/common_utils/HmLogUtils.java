/*
 * Writes Android log lines under the tag dlhm_sdk, except d(tag, msg), which takes its own tag.
 * String.valueOf logs a null message as the text "null".
 */
package com.seldalor.common_utils;

import android.util.Log;

/**
 * Log wrapper of the components, under one tag.
 */
public class HmLogUtils {

    private static final String TAG = "dlhm_sdk";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
