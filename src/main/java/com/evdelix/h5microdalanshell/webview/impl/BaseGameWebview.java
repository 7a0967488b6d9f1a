package com.evdelix.h5microdalanshell.webview.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.h5microdalanshell.gamedif.IGameDifCompatible;
import com.evdelix.h5microdalanshell.utils.ThreadUtil;
import com.evdelix.h5microdalanshell.webview.IWebView;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * What the game page's web view does whichever kernel shows it: loads on the main thread, tells
 * the shell when the game page has finished ("page_finish"), and opens the local asset that the
 * game's compat object serves for a request of the page. A subclass wraps one kernel's view.
 */
abstract class BaseGameWebview implements IWebView {

    /**
     * A local broadcast action: only receivers registered through LocalBroadcastManager under this
     * same string hear it.
     */
    static final String PAGE_FINISH_ACTION = "page_finish";

    protected final H5GameActivity mActivity;
    private final View mView;

    BaseGameWebview(H5GameActivity activity, View view) {
        mActivity = activity;
        mView = view;
        // the shell adds the view without layout params: the game fills the screen
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Loads the URL in the kernel's view; called on the main thread. */
    abstract void loadUrl(String url);

    abstract void destroyView();

    @Override
    public void requestUrl(final String url) {
        // Posted to the UI thread because a WebView must be driven from the thread that created
        // it; callers may be on any thread.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(url);
            }
        });
    }

    @Override
    public View getWebView() {
        return mView;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void onDestroy() {
        // A view that was never added, or was already removed, has no parent and is skipped.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        destroyView();
    }

    /** The page's bridge, to be added under {@link H5GameJsInterface#INTERFACE_NAME}. */
    H5GameJsInterface newJsInterface() {
        return new H5GameJsInterface(this, mActivity);
    }

    /** Sends "page_finish" for a finished game page (not for the blank page of a re-login). */
    void onPageFinished(String url) {
        // Without this check each blank load would send a second page_finish.
        if ("about:blank".equals(url)) {
            return;
        }
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent(PAGE_FINISH_ACTION));
    }

    /** The asset path that answers the page's request for {@code url}, or null. */
    String localAssetPath(Uri url) {
        IGameDifCompatible compat = mActivity.iGameDifCompatible;
        // When any of these is missing, the method returns null and the interceptor lets the
        // request go to the network as usual.
        if (compat == null || url == null || !compat.canLoadLocal()) {
            return null;
        }
        // For example, ".../res/main.js?v=3" gives "main.js"; a URL with no path gives nothing and
        // is not served locally.
        String name = url.getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return compat.getLocalResourceResponse(url.toString(), name);
    }

    /** The asset's content, or null when there is no such asset. */
    InputStream openAsset(String assetPath) {
        if (assetPath == null) {
            return null;
        }
        try {
            // The stream is not closed here; the caller hands it on in a WebResourceResponse.
            return mActivity.getAssets().open(assetPath);
        } catch (IOException e) {
            LogUtil.e("local resource " + assetPath + " not found");
            return null;
        }
    }

    static String mimeType(String assetPath) {
        // Guessed from the file extension only, for example "a.png" gives "image/png"; an unknown
        // extension falls back to a generic binary type.
        String mime = URLConnection.guessContentTypeFromName(assetPath);
        return mime == null ? "application/octet-stream" : mime;
    }
}
