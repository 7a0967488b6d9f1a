// A stand-in for the vivo union SDK's device helper, written for this project (called members only).
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.os.Build;

public class Device {
    /** No phone identity is read here. */
    public static String getImei(Context context) {
        return "";
    }

    public static String getProductName() {
        return Build.MODEL;
    }
}
