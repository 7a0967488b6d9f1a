/*
 * Wraps Umeng's two-step setup. preInit stores the package name as the channel and registers the
 * app key; init later reuses that channel to start collection, so preInit must run first.
 */
package com.evdelix.channel_base.application;

import android.content.Context;

import com.seldalor.common_utils.HmLogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UmengUtils {

    private static final String      UM_KEY      = "YOUR_UMENG_APP_KEY";
    private static       String sChannel = "";

    public static void preInit(Context context) {
        sChannel = context.getPackageName();
        HmLogUtils.d("UmengUtils preInit");
        UMConfigure.preInit(context, UM_KEY, sChannel);
    }

    public static void init(Context context) {
        HmLogUtils.d("UmengUtils real init");
        // Null is passed for the push secret.
        UMConfigure.init(context, UM_KEY, sChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
        // AUTO lets the SDK record activity pages without manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }


}
