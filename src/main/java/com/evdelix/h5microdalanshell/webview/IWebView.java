package com.evdelix.h5microdalanshell.webview;

import android.content.Context;
import android.view.View;

/**
 * The game page's web view as the shell uses it, whichever kernel (system or X5) is behind it.
 */
public interface IWebView {

    /** Loads a page or runs a "javascript:" URL; may be called from any thread. */
    void requestUrl(String url);

    /** The view that the shell adds to its root layout. */
    View getWebView();

    void onResume();

    void onPause();

    /**
     * Detaches the view from its parent and destroys the kernel view; the instance is not used
     * again afterwards.
     */
    void onDestroy();

    /** The activity that hosts the web view. */
    Context getContext();
}
