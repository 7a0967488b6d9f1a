/*
 * Reads the imei switch from the bundled asset sdk_permission_switch.json.
 */
package com.evdelix.channel_base.utils;

import android.content.Context;

import com.evdelix.union.dl_common.common.AssetsUtil;
import com.evdelix.union.dl_common.utils.LogUtil;

import org.json.JSONObject;

public class PermissionSwitchUtil {

    /**
     * get imei permission status
     * @return boolean
     */
    public static boolean imeiPermissionSwitch(Context context) {
        String jsonString = AssetsUtil.readAssetsFile(context, "sdk_permission_switch.json");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optBoolean gives false when the key is absent.
            boolean imeiStatus = jsonObject.optBoolean("imei");

            LogUtil.d("imeiStatus ->" + imeiStatus);
            return imeiStatus;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading or parsing the asset threw. The switch then defaults to true.
        return true;
    }
}
