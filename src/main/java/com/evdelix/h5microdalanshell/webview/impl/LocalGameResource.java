package com.evdelix.h5microdalanshell.webview.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.h5microdalanshell.gamedif.IGameDifCompatible;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * What both web view clients do: tell the shell that the game page has finished, and find the
 * local asset that the game's compat object serves for a request of the page.
 */
final class LocalGameResource {

    static final String PAGE_FINISH_ACTION = "page_finish";

    private LocalGameResource() {
    }

    /** Sends "page_finish" for a finished game page (not for the blank page of a re-login). */
    static void onPageFinished(Context context, String url) {
        if ("about:blank".equals(url)) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(PAGE_FINISH_ACTION));
    }

    /** The asset path that answers the request for {@code url}, or null. */
    static String assetPath(H5GameActivity activity, Uri url) {
        IGameDifCompatible compat = activity.iGameDifCompatible;
        if (compat == null || url == null || !compat.canLoadLocal()) {
            return null;
        }
        String name = url.getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return compat.getLocalResourceResponse(url.toString(), name);
    }

    static InputStream open(Context context, String assetPath) {
        try {
            return context.getAssets().open(assetPath);
        } catch (IOException e) {
            LogUtil.e("local resource " + assetPath + " not found");
            return null;
        }
    }

    static String mimeType(String assetPath) {
        String mime = URLConnection.guessContentTypeFromName(assetPath);
        return mime == null ? "application/octet-stream" : mime;
    }
}
