package com.evdelix.dl_assembly;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full screen for the game: plain immersive full screen (status and navigation bars hidden), or
 * the same extended into the screen's cut-out (notch).
 */
public class ScreenUtils {

    /** Full screen whose content also covers the cut-out at the short edges of the screen. */
    public static void adapterCutFullScreen(Activity activity) {
        Window window = activity.getWindow();
        // The cut-out mode exists only from Android 9 (API 28); older devices get plain full
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Changed attributes take effect only once set back on the window.
            window.setAttributes(lp);
        }
        fullScreen(window);
    }

    /** Immersive full screen: no status bar, no navigation bar, content laid out beneath both. */
    public static void fullScreen(Window window) {
        // The window flag hides the status bar; the decor flags also hide navigation, and
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
