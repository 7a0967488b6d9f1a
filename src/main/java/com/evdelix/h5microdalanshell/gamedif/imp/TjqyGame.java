/*
 * Serves game resources bundled in the app's "tjqy" asset folder. The folder listing is read once,
 * at construction. Each request is answered with the asset-relative path of a file whose name
 * matches exactly, or with null when nothing matches or the URL check turns local loading off.
 */
package com.evdelix.h5microdalanshell.gamedif.imp;

import android.content.Context;

import com.evdelix.h5microdalanshell.gamedif.AbsBaseGame;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.IOException;

public class TjqyGame extends AbsBaseGame {

    private Context mContext;
    private static final String RES_DIR_NAME = "tjqy";
    /**
     * Asset file names captured by the constructor; lookups scan this array rather than reading
     * the assets again.
     */
    private String[] mResList;

    public TjqyGame(Context context) {
        super(context);
        mContext = context;
        try {
            // An unreadable asset folder aborts construction with a RuntimeException instead of
            // leaving the list unset.
            mResList = mContext.getAssets().list(RES_DIR_NAME);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getLocalResourceResponse(String url, String reqResourceName) {
        if (!canLoadLocalFromUrl(url)) {
            LogUtil.d("close load local by url");
            return null;
        }

        if (mResList == null) {
            return null;
        }

        // The match is exact and case-sensitive: a request for "main.js" returns "tjqy/main.js"
        // only if that exact name was listed.
        for (String res : mResList) {
            if (reqResourceName.equals(res)) {
                String resultPath = RES_DIR_NAME + "/" + res;
                LogUtil.d("resultPath=" + resultPath);
                return resultPath;
            }
        }
        return null;

    }

    @Override
    public boolean canLoadLocal() {
        return true;
    }

}
