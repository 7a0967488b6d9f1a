package com.evdelix.channel_base.utils;

import android.content.Context;

import com.seldalor.common_utils.PreferenceUtil;

/**
 * @des 渠道特殊逻辑
 */
public class ChannelSpecialUtils {

    /**
     * Preference keys; a value with no saved entry is whatever PreferenceUtil.getString returns by
     * default.
     */
    public static final String EVDELIX_AD_ID = "evdelix_ad_id";
    public static final String AD_ID = "ad_id";
    public static final String UNKNOWN_CHANNEL = "evdelix_default"; //渠道中没有时的默认值

    public static void setEvdelixChannelId(Context context, String adId) {
        PreferenceUtil.putString(context, EVDELIX_AD_ID, adId);
    }

    public static String getEvdelixChannelAdId(Context context){
       return PreferenceUtil.getString(context,EVDELIX_AD_ID);
    }

    /**
     * Written under AD_ID, a key separate from EVDELIX_AD_ID, so it does not affect
     * getEvdelixChannelAdId.
     */
    public static void setSpecialChannelId(Context context, String adId) {
        PreferenceUtil.putString(context,AD_ID,adId);
    }
}
