/*
 * Gates all four log levels behind one static switch. While it is off, each call is dropped before
 * it reaches HmLogUtils.
 */
package com.evdelix.union.dl_common.utils;

import com.seldalor.common_utils.HmLogUtils;

/**
 * The union layer's log, switched on for debug builds (ApplicationWrapper); written through
 * HmLogUtils.
 */
public class LogUtil {

    /**
     * Off by default. Messages logged before enableLog are lost, not buffered.
     */
    private static boolean sEnable = false;

    public static void enableLog() {
        sEnable = true;
    }

    public static void disableLog() {
        sEnable = false;
    }

    public static void d(String msg) {
        if (sEnable) {
            HmLogUtils.d(msg);
        }
    }

    public static void i(String msg) {
        if (sEnable) {
            HmLogUtils.i(msg);
        }
    }

    public static void w(String msg) {
        if (sEnable) {
            HmLogUtils.w(msg);
        }
    }

    public static void e(String msg) {
        if (sEnable) {
            HmLogUtils.e(msg);
        }
    }
}
