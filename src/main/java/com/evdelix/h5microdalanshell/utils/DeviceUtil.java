package com.evdelix.h5microdalanshell.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.evdelix.union.dl_common.common.HardwareWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts for the shell: whether this device must run the game in the X5 kernel, and the
 * device description handed to the game page.
 */
public class DeviceUtil {

    /**
     * With {@code data} null: the local rule, X5 below Android 7.0, whose system WebView is too
     * old for the game. With the server's reply: X5 when this device's model is in its
     * "mobiles" list.
     */
    public static boolean isForceUseX5(JSONObject data) {
        if (data == null) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
        }
        JSONArray mobiles = data.optJSONArray("mobiles");
        // A reply without the list forces no device.
        if (mobiles == null) {
            return false;
        }
        for (int i = 0; i < mobiles.length(); i++) {
            // Trimmed and case-insensitive, e.g. " sm-g9500 " matches model "SM-G9500"; only the
            // whole model name matches.
            if (Build.MODEL.equalsIgnoreCase(mobiles.optString(i).trim())) {
                return true;
            }
        }
        return false;
    }

    /** A JSON description of the device for the game page. */
    public static String getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            // Pixel size of the display in its current orientation.
            info.put("screen_width", dm.widthPixels);
            info.put("screen_height", dm.heightPixels);
            info.put("android_id", HardwareWrapper.getInstance().getAndroidId(context));
            info.put("device_id", HardwareWrapper.getInstance().getDeviceUuid(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
