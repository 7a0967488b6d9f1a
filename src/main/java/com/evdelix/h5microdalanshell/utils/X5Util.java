package com.evdelix.h5microdalanshell.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.evdelix.union.dl_common.utils.LogUtil;
import com.tencent.smtt.sdk.QbSdk;

/**
 * Starts the Tencent X5 kernel. When it is ready (as X5, or fallen back on the system kernel,
 * which the X5 WebView then uses) the flag is set and the local broadcast "x5_init" tells the
 * shell to build its web view.
 */
public class X5Util {

    public static final String X5_INIT_ACTION = "x5_init";

    /**
     * volatile because it is set in the X5 callback and read from other threads.
     */
    private static volatile boolean sX5Init;

    public static void loadX5(Context context) {
        // Application context, since initialisation outlives the calling Activity.
        final Context appContext = context.getApplicationContext();
        QbSdk.initX5Environment(appContext, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogUtil.d("x5 onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                LogUtil.d("x5 onViewInitFinished isX5==>" + isX5);
                sX5Init = true;
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(X5_INIT_ACTION));
            }
        });
    }

    public static boolean isX5Init() {
        return sX5Init;
    }
}
