package com.evdelix.h5microdalanshell.gamedif;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Defaults for a game: nothing is served locally, and the full-screen game URL carries the
 * height of the screen's cut-out so that the page can keep clear of it.
 */
public abstract class AbsBaseGame implements IGameDifCompatible {

    protected Context mBaseContext;

    public AbsBaseGame(Context context) {
        mBaseContext = context;
    }

    @Override
    public String transferGameUrl(Context context, String url) {
        // Joins with "&" when a query exists, e.g. "g.html?a=1" becomes
        // "g.html?a=1&notch_height=80".
        return url + (url.contains("?") ? "&" : "?") + "notch_height=" + getNotchHeight(context);
    }

    @Override
    public boolean canLoadLocal() {
        return false;
    }

    @Override
    public String getLocalResourceResponse(String url, String reqResourceName) {
        return null;
    }

    /** Local assets stand in only for requests the page makes over the network. */
    public boolean canLoadLocalFromUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private static int getNotchHeight(Context context) {
        // Before Android 9, or without an Activity window, there are no cut-out insets, so 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return 0;
        }
        // Null until the decor view is attached to a window, which also gives 0.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        // The larger of the top and left safe insets, in pixels, covering the notch in either
        // orientation.
        return cutout == null ? 0 : Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetLeft());
    }
}
