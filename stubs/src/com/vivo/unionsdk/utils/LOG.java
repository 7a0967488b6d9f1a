// A stand-in for the vivo union SDK's logger, written for this project (called members only).
package com.vivo.unionsdk.utils;

import android.util.Log;

public class LOG {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
