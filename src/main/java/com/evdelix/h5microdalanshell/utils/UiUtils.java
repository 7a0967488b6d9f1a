package com.evdelix.h5microdalanshell.utils;

import android.content.Context;

import com.seldalor.dlhm_base.utils.UiUtil;

/**
 * The shell's name for the progress dialog helper; it delegates to {@link UiUtil}, so the shell
 * and the SDK share the one progress dialog.
 */
public class UiUtils {

    public static void showProgressDialog(Context context) {
        UiUtil.showProgressDialog(context);
    }

    /**
     * Hides the shared dialog, whichever side showed it.
     */
    public static void hideProgressDialog() {
        UiUtil.hideProgressDialog();
    }
}
