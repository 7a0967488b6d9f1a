package com.seldalor.common_utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Whether the screen has a cutout (notch).
 */
public class NotchUtil {

    /**
     * True when the context is an Activity whose window reports a display cutout (API 28+).
     */
    public static boolean hasNotchInScreen(Context context) {
        // getDisplayCutout exists from API 28; a non-Activity context has no window to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return false;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        // Null until the view is attached, so early calls report no notch.
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
