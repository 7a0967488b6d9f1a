/*
 * Reads device and network identifiers from Android system services. Each reader returns an empty
 * string instead of throwing when the READ_PHONE_STATE check through PermissinUtils fails or any
 * exception occurs. The SIM serial, IMSI and legacy device id readers also call
 * needAdapterAndroidQ and skip the TelephonyManager call when both the app's target SDK and the
 * running OS are above Android 9. The two IMEI readers instead look up getImei(int) by reflection,
 * for slot 0 and slot 1. The methods share no state, so they can be called in any order.
 */
package com.seldalor.common_device.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PermissinUtils;

import java.lang.reflect.Method;

/**
 * 设备号，适配区分android 10 及以上版本imei
 */


public class DeviceUtil {

    
    /**
     * True only when both targetSdkVersion and the device's SDK_INT exceed P (API 28), for example
     * target 29 on an Android 10 device. A target-28 app on Android 10 gets false and still
     * attempts the direct reads.
     */
    public static boolean needAdapterAndroidQ(Context context){
        return (context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.P);
    }

    /**
     * sim卡序列号，适配区分android 10 及以上版本
     *
     * @param context
     */
    public static String getSimSerialNumber(Context context) {
        // Starting from "" means a denied permission, the Android 10+ path and a caught exception
        // all return an empty string rather than null.
        String simSerialNumber = "";
        if (PermissinUtils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            try {
                if(!needAdapterAndroidQ(context)){
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // String concatenation makes a null serial come back as the text "null".
                    simSerialNumber = simSerialNumber + tm.getSimSerialNumber();
                }
            } catch (Exception e) {
            }
        }
        return simSerialNumber;
    }

    /**
     * 获取设备ANDROID ID
     *
     * @param context
     * @return android_id
     */
    public static String getAndroidId(Context context) {
        HmLogUtils.e("getAndroidId!");
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null) {
            return "";
        }
        String ssid = connectionInfo.getSSID();
        // Connected SSIDs are usually reported wrapped in double quotes, so "\"HomeNet\"" becomes
        // HomeNet. A value of exactly two quote characters fails the length check and is returned
        // unchanged.
        if (!TextUtils.isEmpty(ssid) &&
                ssid.length() > 2 &&
                (ssid.charAt(0) == '"') &&
                (ssid.charAt(ssid.length() - 1) == '"')) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }

        // Appending "" turns a null SSID into the text "null".
        return ssid + "";
    }

    /**
     * 获取imsi ,适配区分android 10 及以上版本
     *
     * @param context
     */
    public static String getImsi(Context context) {
        if (PermissinUtils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            try {
                if(!needAdapterAndroidQ(context)){
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Returned as is. On the Android 10+ path the if is skipped and control falls
                    // through to the final "".
                    return tm.getSubscriberId();
                }
            } catch (Exception e) {
                return "";
            }
        }

        return "";
    }

    /**
     * 获取IMEI
     *
     * @param context
     */
    public static String getImei(Context context) {
        try {
            if (PermissinUtils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                String imei = "";
                HmLogUtils.e("getImei!");
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The method is found by reflection with an int slot index, and 0 selects the
                // first slot. Any failure, including NoSuchMethodException, ends in the empty
                // catch and yields "".
                Method getImei = telephonyManager.getClass().getMethod("getImei", int.class);
                imei = (String) getImei.invoke(telephonyManager, 0);
                return imei;
            }
        } catch (Exception e) {
        }

        return "";
    }

    public static String getImei2(Context context) {
        try {
            if (PermissinUtils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                String imei2 = "";
                TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Method getImei2 = TelephonyMgr.getClass().getMethod("getImei", int.class);
                // Same reflective call as getImei, but with slot index 1.
                imei2 = (String) getImei2.invoke(TelephonyMgr, 1);
                return imei2;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * IMEI
     *
     * @param context
     */
    public static String getOldIMEI(Context context) {
        String deviceId = "";
        if (PermissinUtils.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                if(!needAdapterAndroidQ(context)){
                    TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // getDeviceId is only reached outside the Android 10+ path; otherwise deviceId
                    // stays "".
                    deviceId = TelephonyMgr.getDeviceId();
                }

            } catch (Exception e) {
                return "";
            }
        }
        return deviceId;
    }


    /**
     * 设备获取UA
     *
     * @param context
     */
    public static String getUserAgent(Context context) {
        // A temporary WebView is built only to read its default user agent, then destroyed right
        // away.
        WebView webview = new WebView(context);
        String ua = webview.getSettings().getUserAgentString();
        webview.destroy();

        if (TextUtils.isEmpty(ua)) {
            // An empty or null user agent is replaced with the literal "default".
            ua = "default";
        }
        return ua;
    }
}
