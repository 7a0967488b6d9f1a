/*
 * Caches device identifiers in one process-wide instance, created lazily by the holder class on
 * the first getInstance call. Each getter checks the map first and, on a miss, asks DeviceUtil,
 * storing a placeholder when nothing is found. The first placeholder is retried once
 * READ_PHONE_STATE is granted, and the second ends further lookups through these getters. Getters
 * turn placeholders into an empty string, and getDeviceUuid combines the android ID, IMEI and SIM
 * serial into a UUID.
 */
package com.seldalor.common_device.logic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.seldalor.common_device.utils.DeviceUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PermissinUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * desc:缓存设备信息
 */
public class HardwareWrapper {
    /**
     * 缓存中各项设备信息对应的key
     */
    public static final int ANDROID_ID = 0x01;
    public static final int DEVICE_UUID = 0x02;
    public static final int IMSI = 0x03;
    public static final int IMEI_1 = 0x04;
    public static final int IMEI_2 = 0x05;
    public static final int SIM_SERIAL_NUMBER = 0x07;
    public static final int USER_AGENT = 0x08;

    // 首次获取不到时用dlhm_0表示,有权限后再次获取仍取不到用 dlhm_-1 表示
    private static final String DEFAULT_VALUE_FIRST = "dlhm_0";
    private static final String DEFAULT_VALUE_SECOND = "dlhm_-1";

    private static final String DEFAULT_VALUE_FOR_WIFI_NAME = "<unknown ssid>";

    /**
     * Keys are the decimal text of the int constants; for example, IMEI_1 (0x04) is stored under
     * "4".
     */
    private Map<String, String> mMap = new HashMap<>();

    public static HardwareWrapper getInstance() {
        return HardwareWrapperHolder.INSTANCE;
    }

    public void put(int key, String value) {
        synchronized (this) {
            // Null is stored as an empty string, so get never returns null for a key that was put,
            // and an empty value counts as a miss in every getter.
            mMap.put(String.valueOf(key), value == null ? "" : value);
        }
    }

    public String get(int key) {
        synchronized (this) {
            return mMap.get(String.valueOf(key));
        }
    }

    /**
     * Returns the live internal map, not a copy, so later put calls are visible through it.
     */
    public Map getMap() {
        synchronized (this) {
            return this.mMap;
        }
    }

    private static class HardwareWrapperHolder {
        private static final HardwareWrapper INSTANCE = new HardwareWrapper();
    }

    public String getAndroidId(Context context) {
        String androidId = get(ANDROID_ID);
        // An empty result is stored as "" with no placeholder and is looked up again on the next
        // call.
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceUtil.getAndroidId(context);
            put(ANDROID_ID, androidId);
        }
        return androidId;
    }

    public String getDeviceUuid(Context context) {
        String deviceUUID = get(DEVICE_UUID);
        // With READ_PHONE_STATE granted, the UUID is rebuilt on every call rather than served from
        // the cache.
        if (TextUtils.isEmpty(deviceUUID)
                || PermissinUtils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // 由androidId、imei、sim卡序列号拼出DEVICE_UUID并缓存
            String imei = getImei(context);
            String simSerialNumber = getSimSerialNumber(context);
            String androidId = getAndroidId(context);
            // A placeholder IMEI or SIM serial arrives here as "", whose hash is 0, so a device
            // with neither yields a UUID whose low 64 bits are all zero.
            deviceUUID = new UUID(androidId.hashCode(), ((long) imei.hashCode() << 32) | (simSerialNumber.hashCode() & 0xffffffffL)).toString();
            HmLogUtils.d("im=" + imei + " snm=" + simSerialNumber + " did=" + deviceUUID);
            put(DEVICE_UUID, deviceUUID);
        }
        return deviceUUID;
    }

    private boolean tryAgainAfterGetReadPhoneStatePermission(Context context, String localCache) {
        return DEFAULT_VALUE_FIRST.equals(localCache) &&
                PermissinUtils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public String getImsi(Context context) {
        String imsi = get(IMSI);
        // A real cached value returns at once; only an empty entry or a placeholder falls through.
        if (!checkEmpty(imsi)) {
            return imsi;
        }
        // On the first call nothing is found, the lookup fails, the first placeholder is stored
        // and "" is returned. Once READ_PHONE_STATE is granted, the next call looks again and
        // stores the value or the second placeholder, after which the result stays "".
        if (TextUtils.isEmpty(imsi)) {
            imsi = DeviceUtil.getImsi(context);
            if (TextUtils.isEmpty(imsi)) {
                imsi = DEFAULT_VALUE_FIRST;
            }
            put(IMSI, imsi);
        } else if (tryAgainAfterGetReadPhoneStatePermission(context, imsi)) {
            imsi = DeviceUtil.getImsi(context);
            if (TextUtils.isEmpty(imsi)) {
                imsi = DEFAULT_VALUE_SECOND;
            }
            put(IMSI, imsi);
        }
        return transformValue(imsi);
    }

    public String getImei(Context context) {
        String imei = get(IMEI_1);
        if (!checkEmpty(imei)) {
            return imei;
        }
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceUtil.getImei(context);
            if (TextUtils.isEmpty(imei)) {
                // When the primary lookup is empty, getOldIMEI is tried before falling back to a
                // placeholder.
                imei = DeviceUtil.getOldIMEI(context);
            }
            if (TextUtils.isEmpty(imei)) {
                imei = DEFAULT_VALUE_FIRST;
            }
            put(IMEI_1, imei);
        } else if (tryAgainAfterGetReadPhoneStatePermission(context, imei)) {
            imei = DeviceUtil.getImei(context);
            if (TextUtils.isEmpty(imei)) {
                imei = DeviceUtil.getOldIMEI(context);
            }
            if (TextUtils.isEmpty(imei)) {
                imei = DEFAULT_VALUE_SECOND;
            }
            put(IMEI_1, imei);
        }
        return transformValue(imei);
    }

    public String getImei2(Context context) {
        String imei2 = get(IMEI_2);
        if (!checkEmpty(imei2)) {
            return imei2;
        }
        if (TextUtils.isEmpty(imei2)) {
            imei2 = DeviceUtil.getImei2(context);
            if (TextUtils.isEmpty(imei2)) {
                // Falls back to the same getOldIMEI source that getImei uses.
                imei2 = DeviceUtil.getOldIMEI(context);
            }
            if (TextUtils.isEmpty(imei2)) {
                imei2 = DEFAULT_VALUE_FIRST;
            }
            put(IMEI_2, imei2);
        } else if (tryAgainAfterGetReadPhoneStatePermission(context, imei2)) {
            imei2 = DeviceUtil.getImei2(context);
            if (TextUtils.isEmpty(imei2)) {
                imei2 = DeviceUtil.getOldIMEI(context);
            }
            if (TextUtils.isEmpty(imei2)) {
                imei2 = DEFAULT_VALUE_SECOND;
            }
            put(IMEI_2, imei2);
        }
        return transformValue(imei2);
    }

    public String getSimSerialNumber(Context context) {
        String simSerialNumber = get(SIM_SERIAL_NUMBER);
        if (!checkEmpty(simSerialNumber)) {
            return simSerialNumber;
        }
        if (TextUtils.isEmpty(simSerialNumber)) {
            simSerialNumber = DeviceUtil.getSimSerialNumber(context);
            if (TextUtils.isEmpty(simSerialNumber)) {
                simSerialNumber = DEFAULT_VALUE_FIRST;
            }
            put(SIM_SERIAL_NUMBER, simSerialNumber);
        } else if (tryAgainAfterGetReadPhoneStatePermission(context, simSerialNumber)) {
            simSerialNumber = DeviceUtil.getSimSerialNumber(context);
            if (TextUtils.isEmpty(simSerialNumber)) {
                simSerialNumber = DEFAULT_VALUE_SECOND;
            }
            put(SIM_SERIAL_NUMBER, simSerialNumber);
        }
        return transformValue(simSerialNumber);
    }

    public String getUserAgent(Context context) {
        // No placeholder is used here: an empty user agent is stored as "" and fetched again on
        // the next call.
        String userAgent = get(USER_AGENT);
        if (!checkEmpty(userAgent)) {
            return userAgent;
        }
        userAgent = DeviceUtil.getUserAgent(context);
        put(USER_AGENT, userAgent);
        return userAgent;
    }

    /**
     * desc:检查缓存的数值是不是空
     * return:为空或为默认值时返回真
     */
    private boolean checkEmpty(String value) {
        // True for null, empty or either placeholder, which is what sends the getters into a
        // lookup or retry.
        return DEFAULT_VALUE_FIRST.equals(value)
                || DEFAULT_VALUE_SECOND.equals(value)
                || TextUtils.isEmpty(value);
    }

    /**
     * desc:值不等于 DEFAULT_VALUE_FIRST ，DEFAULT_VALUE_SECOND 就直接返回原生value，否则返回空""
     */
    private String transformValue(String value) {
        return transformValue(value, "");
    }

    private String transformValue(String value, String def) {
        return DEFAULT_VALUE_FIRST.equals(value) || DEFAULT_VALUE_SECOND.equals(value) ? def : value;
    }
}
