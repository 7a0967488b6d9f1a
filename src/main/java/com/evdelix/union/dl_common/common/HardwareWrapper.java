/*
 * Keeps one process-wide cache of device identifiers, keyed by the id constants below, so that
 * each value is read from the device through DeviceUtil only once. Every accessor first looks in
 * the cache through get, which locks the instance just as put does. If a read yields nothing, a
 * first marker is cached. A later call reads again only if READ_PHONE_STATE has been granted since
 * then, and caches a second marker if that read also fails. Callers get an empty string instead of
 * a marker. getDeviceUuid builds a UUID from the hashes of the android id, the first IMEI and the
 * SIM serial.
 */
package com.evdelix.union.dl_common.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evdelix.union.dl_common.utils.DeviceUtil;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HardwareWrapper {

    /**
     * Marker values that stand for "read failed", stored in the cache in place of a real value.
     * The first marker allows one retry after the permission is granted; the second marker never
     * triggers another read.
     */
    private static final String DEFAULT_VALUE_FIRST = "dlhm_" + 0;
    private static final String DEFAULT_VALUE_SECOND = "dlhm_" + -1;
    private static final String DEFAULT_VALUE_FOR_WIFI_NAME = "<unknown ssid>";

    /**
     * Used as map keys in their decimal string form, so IMEI_2 is stored under "5".
     */
    public static final int ADDRESS_MAC = 0;
    public static final int ANDROID_ID = 1;
    public static final int DEVICE_UUID = 2;
    public static final int IMSI = 3;
    public static final int IMEI_1 = 4;
    public static final int IMEI_2 = 5;
    public static final int SIM_SERIAL_NUMBER = 7;
    public static final int USER_AGENT = 8;

    /**
     * Guarded by the instance lock in get and put; it is never cleared here, so values live as
     * long as the process.
     */
    private Map<String, String> mMap = new HashMap<>();

    /**
     * True only for the first marker, and only once the permission is granted. A cached second
     * marker therefore never leads to another read.
     */
    private boolean tryAgainAfterGetReadPhoneStatePermission(Context context, String hardware) {
        return DEFAULT_VALUE_FIRST.equals(hardware) && CompatibleAndroidxAndV4Utils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public void put(int id, String hardware) {
        synchronized (this) {
            mMap.put(String.valueOf(id), hardware);
        }
    }

    public String get(int id) {
        synchronized (this) {
            return mMap.get(String.valueOf(id));
        }
    }

    /**
     * Cache cycle shared with the IMSI, IMEI and SIM accessors. A real cached value is returned at
     * once. A missing value is read, and the first marker is stored on failure. A first marker is
     * read again only after the permission is granted, and the second marker is stored on failure.
     * Example: no permission, empty read → the first marker is cached and "" is returned. Once the
     * permission is granted, another empty read caches the second marker, and every later call
     * returns "" without reading.
     */
    public String getAddressMac(Context context) {
        String addressMac = get(ADDRESS_MAC);
        if (!checkEmpty(addressMac)) {
            return addressMac;
        }
        // Reached with null or "" (never read) or with one of the markers; the markers take the
        // else branch.
        if (TextUtils.isEmpty(addressMac)) {
            addressMac = DeviceUtil.getAddressMac(context);
            if (TextUtils.isEmpty(addressMac)) {
                addressMac = DEFAULT_VALUE_FIRST;
            }
            put(ADDRESS_MAC, addressMac);
        } else if (tryAgainAfterGetReadPhoneStatePermission(context, addressMac)) {
            addressMac = DeviceUtil.getAddressMac(context);
            if (TextUtils.isEmpty(addressMac)) {
                addressMac = DEFAULT_VALUE_SECOND;
            }
            put(ADDRESS_MAC, addressMac);
        }
        // Turns either marker into "", so callers never see the marker strings.
        return transformValue(addressMac);
    }

    public String getAndroidId(Context context) {
        String androidId = get(ANDROID_ID);
        // No marker or permission check here. An empty result (a missing id reads as "") is cached
        // as is, so it is read again on the next call.
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceUtil.getAndroidId(context);
            androidId = androidId == null ? "" : androidId;
            put(ANDROID_ID, androidId);
        }
        return androidId;
    }

    public String getDeviceUuid(Context context) {
        String deviceUuid = get(DEVICE_UUID);
        // Recomputed on every call while the permission is granted, not only when nothing is
        // cached yet.
        if (TextUtils.isEmpty(deviceUuid) || CompatibleAndroidxAndV4Utils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String imei = getImei(context);
            String simSerialNumber = getSimSerialNumber(context);
            // The most significant half is the android id hash widened with its sign. The least
            // significant half packs the IMEI hash into the high 32 bits and the SIM hash into the
            // low 32 bits. Example: IMEI hash 1 and SIM hash -1 give 0x00000001FFFFFFFF, because
            // the mask stops the SIM hash's sign bits from overwriting the IMEI half.
            deviceUuid = new UUID(
                    getAndroidId(context).hashCode(),
                    ((long) imei.hashCode() << 32) | (simSerialNumber.hashCode() & 0xffffffffL)).toString();
            LogUtil.d("zu" + imei + " snm" + simSerialNumber + " du" + deviceUuid);
            put(DEVICE_UUID, deviceUuid);
        }
        return deviceUuid;
    }

    /**
     * Same cache cycle as getAddressMac, applied to the IMSI.
     */
    public String getImsi(Context context) {
        String imsi = get(IMSI);
        if (!checkEmpty(imsi)) {
            return imsi;
        }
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

    /**
     * Same cache cycle, except that an empty primary read falls back to DeviceUtil.getOldIMEI
     * before a marker is stored.
     */
    public String getImei(Context context) {
        String imei = get(IMEI_1);
        if (!checkEmpty(imei)) {
            return imei;
        }
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceUtil.getImei(context);
            if (TextUtils.isEmpty(imei)) {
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

    /**
     * Uses the same getOldIMEI fallback as getImei, so both slots can end up holding the same
     * value when the second read fails.
     */
    public String getImei2(Context context) {
        String imei2 = get(IMEI_2);
        if (!checkEmpty(imei2)) {
            return imei2;
        }
        if (TextUtils.isEmpty(imei2)) {
            imei2 = DeviceUtil.getImei2(context);
            if (TextUtils.isEmpty(imei2)) {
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

    /**
     * Same cache cycle as getAddressMac, applied to the SIM serial number.
     */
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

    /**
     * No markers here. Whatever DeviceUtil returns, even null or "", is stored as it is, and an
     * empty value is read again on the next call.
     */
    public String getUserAgent(Context context) {
        String userAgent = get(USER_AGENT);
        if (!checkEmpty(userAgent)) {
            return userAgent;
        }
        userAgent = DeviceUtil.getUserAgent(context);
        put(USER_AGENT, userAgent);
        return userAgent;
    }

    /**
     * True for null, "" or either marker, meaning the cached value cannot be returned as it is.
     */
    private boolean checkEmpty(String value) {
        return DEFAULT_VALUE_FIRST.equals(value) || DEFAULT_VALUE_SECOND.equals(value) || TextUtils.isEmpty(value);
    }

    /**
     * The holder class is initialised on the first call, so the single instance is created lazily,
     * and the JVM's class initialisation makes that thread-safe.
     */
    public static HardwareWrapper getInstance() {
        return HardwareWrapperHolder.INSTANCE;
    }

    private String transformValue(String value) {
        return transformValue(value, "");
    }

    /**
     * Any value that is not a marker, including null, passes through unchanged.
     */
    private String transformValue(String value, String defaultValue) {
        if (DEFAULT_VALUE_FIRST.equals(value)
                || DEFAULT_VALUE_SECOND.equals(value)
        ) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Hands out the cache field itself, with string keys and no lock taken.
     */
    public Map getMap() {
        return mMap;
    }

    private static class HardwareWrapperHolder {
        private static final HardwareWrapper INSTANCE = new HardwareWrapper();
    }
}
