/*
 * Answers per-feature on/off switches by reading a JSON object from an asset file on every call.
 * Each public method passes one key to keySwitch and logs the result. A key missing from the file
 * reads as false, while a file that cannot be read or parsed turns every switch on.
 */
package com.seldalor.common_device.utils;

import android.content.Context;

import com.seldalor.common_utils.AssetsUtil;
import com.seldalor.common_utils.HmLogUtils;

import org.json.JSONObject;

/**
 * sdk权限开关，从assets中的配置文件读取
 */
public class PermissionSwitchUtil {

    private static final String SDK_PERMISSION_SWITCH_FILE = "sdk_permission_switch.json";

    public static boolean imeiPermissionSwitch(Context context) {
        boolean enabled = keySwitch(context, "imei");
        HmLogUtils.d("imei:" + enabled);
        return enabled;
    }

    public static boolean sdcardPermissionSwitch(Context context) {
        boolean enabled = keySwitch(context, "write_sdcard");
        HmLogUtils.d("write_sdcard:" + enabled);
        return enabled;
    }

    public static boolean macSwitch(Context context) {
        boolean enabled = keySwitch(context, "mac");
        HmLogUtils.d("mac:" + enabled);
        return enabled;
    }

    private static boolean keySwitch(Context context, String key) {
        String jsonStr = "";
        try {
            jsonStr = AssetsUtil.readAssetsFile(context, SDK_PERMISSION_SWITCH_FILE);
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optBoolean gives false for an absent or non-boolean key, so {"imei":true} makes
            // imeiPermissionSwitch true and macSwitch false.
            return jsonObject.optBoolean(key);
        } catch (Exception e) {
            HmLogUtils.e("sdk permission switch exception and can ");
            // Also reached when the asset does not exist, because readAssetsFile then returns ""
            // and an empty string fails JSON parsing.
            return true;
        }
    }
}
