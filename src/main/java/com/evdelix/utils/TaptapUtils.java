/*
 * Routes the update prompt to a local broadcast instead of the normal download flow when the
 * current channel id matches one of two fixed values. In that case it stores a boolean preference
 * under the broadcast action name, sends the broadcast, and returns true so the caller stops;
 * otherwise it returns false and does nothing.
 */
package com.evdelix.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.utils.LogUtil;

public class TaptapUtils {

    public static boolean showTapUpdate(Context context) {
        if (taptapChannel()) {
            LogUtil.e("sendUpdateNotice start");
            com.evdelix.union.dl_common.utils.PreferenceUtil.putBoolean(context, DLHM_SDK_BROADCAST_UPDATE_NOTICE, true);
            sendUpdateNotice(context);
            return true;
        } else {
            return false;
        }
    }

    private static final String DLHM_SDK_BROADCAST_UPDATE_NOTICE = "dlhm_sdk_broadcast_update_notice";

    private static void sendUpdateNotice(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(DLHM_SDK_BROADCAST_UPDATE_NOTICE));
    }

    /**
     * Reads the channel id from the shared SDK info and compares it with two fixed ids;
     * TextUtils.equals returns false for a null id instead of throwing.
     */
    private static boolean taptapChannel() {
        return TextUtils.equals(UnionSdkInfo.getInstance().getChannelId(), "332")
                || TextUtils.equals(UnionSdkInfo.getInstance().getChannelId(), "294");
    }
}
