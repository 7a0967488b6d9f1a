package com.evdelix.h5microdalanshell.utils;

/**
 * The shell's name for the common main-thread helper; it delegates to
 * {@link com.seldalor.common_utils.ThreadUtil}.
 */
public class ThreadUtil {

    /**
     * Same contract as the common helper; nothing is added here.
     */
    public static void runOnUiThread(Runnable runnable) {
        com.seldalor.common_utils.ThreadUtil.runOnUiThread(runnable);
    }
}
