/*
 * Persists a device ID and a virtual code in up to three stores: SharedPreferences, a hidden file
 * under /sdcard/Android and Settings.System. Reads try them in that order and skip the file and
 * the settings when the matching permission is missing. getDeviceUUID hashes product, an android
 * ID or hardware value, and a serial into a UUID. It uses the cached virtual code and device ID to
 * decide whether to keep the android ID and whether to persist the result.
 */
package com.seldalor.common_device.logic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.FileUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PermissinUtils;
import com.seldalor.common_utils.PreferenceUtil;

import java.util.UUID;

/**
 * desc:设备id保存helper
 */
public class DeviceIdHelper {
    /**
     * Each file name is a dot-prefixed MD5 of a fixed string, so the same path is derived on every
     * install.
     */
    private static final String SAVE_DEVICE_ID_CODE_SDCARD_PATH = "/sdcard/Android/." + EncryptUtil.md5("hmsdkdevice");
    private static final String SAVE_VIRTUAL_CODE_SDCARD_PATH = "/sdcard/Android/." + EncryptUtil.md5("hmconfig");

    private static final String VIRTUAL_CODE_KEY = "sdk_virtual_code_key"; // 虚拟编码的缓存key
    private static final String DLHM_SDK_DEVICE_ID = "hmsdk_device_id_key"; // deviceId的缓存key

    private static String mVirtualCode;
    private static String mDeviceId;

    /**
     * 获取缓存的虚拟编码，内存中没有时从SharePreference、file、settings中读取
     * @param context
     */
    public static String getVirtualCode(Context context) {
        // A cached empty string does not count, so when every store was empty the lookup runs
        // again on the next call.
        if(!TextUtils.isEmpty(mVirtualCode)){
            return mVirtualCode;
        }
        mVirtualCode = getCacheContentWithId(context, VIRTUAL_CODE_KEY, SAVE_VIRTUAL_CODE_SDCARD_PATH);
        return mVirtualCode;
    }

    /**
     * 保存虚拟编码
     * @param context
     * @param virtualCode
     */
    public static void saveVirtualCode(Context context, String virtualCode) {
        mVirtualCode = virtualCode;
        saveCacheId(context, VIRTUAL_CODE_KEY, SAVE_VIRTUAL_CODE_SDCARD_PATH, mVirtualCode);
    }

    /**
     * 保存id到settings、SharePreference以及file中
     */
    public static void saveCacheId(Context context, String idName, String filePath, String idContent) {
        // 保存到settings
        if (PermissinUtils.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
            Settings.System.putString(context.getContentResolver(), idName, idContent);
        }

        // 保存到SharePreference
        PreferenceUtil.putString(context, idName, idContent);

        //保存到缓存文件中
        if (PermissinUtils.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            FileUtil.saveFile(filePath, idContent);
        }
    }

    /**
     * 依次从SharePreference、file、settings中获取，都没有时返回""
     */
    public static String getCacheContentWithId(Context context, String idName, String filePath) {
        //从SharePreference中获取
        String deviceId = PreferenceUtil.getString(context, idName);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        //从file中获取
        if (PermissinUtils.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            deviceId = FileUtil.readFileStr(filePath);
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        }

        //从settings中获取
        if (PermissinUtils.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
            deviceId = Settings.System.getString(context.getContentResolver(), idName);
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        }

        return "";
    }

    /**
     * 保存deviceId
     */
    public static void saveDeviceId(Context context, String deviceId) {
        mDeviceId = deviceId;
        saveCacheId(context, DLHM_SDK_DEVICE_ID, SAVE_DEVICE_ID_CODE_SDCARD_PATH, mDeviceId);
    }

    /**
     * 由product、androidId(或hardware)、serial拼出deviceId；
     * hardware为空且有读存储权限时，根据缓存的虚拟编码和deviceId判断新旧设备，新设备会保存生成的deviceId
     */
    public static String getDeviceUUID(Context context, String hardware, String serial, String androidId, String product) {
        // String concatenation turns a null hardware into "null", so only an empty string, not
        // null, reaches the cached-ID branch below.
        String dev = "" + hardware;  // hardware 硬件
        String serialId = "" + serial; // serialId 设备序列号
        boolean isNewUser = false;
        // There are three outcomes here. No virtual code keeps androidId and marks a new device. A
        // virtual code plus a cached device ID keeps androidId without saving. A virtual code with
        // no cached device ID replaces androidId with the empty dev. Any other case, including a
        // missing READ_EXTERNAL_STORAGE, uses hardware as androidId.
        if (dev.equals("") && PermissinUtils.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 如果缓存没有虚拟码，就说明是新设备
            if (TextUtils.isEmpty(getVirtualCode(context))) {
                // 标记isNewUser为true ，后面会保存deviceId
                isNewUser = true;
                HmLogUtils.d("getDeviceUUID：新设备1");
            } else {
                if (!TextUtils.isEmpty(getCacheDeviceId(context))) {
                    HmLogUtils.d("getDeviceUUID: 新设备2");
                } else {
                    HmLogUtils.d("getDeviceUUID: 旧设备");
                    androidId = dev;
                }
            }
        } else {
            androidId = dev;
        }

        //避免上一步获取不到的时候为null
        if (product == null) {
            product = "";
        }

        // The high 64 bits come from product's hash. The low 64 bits pack androidId's hash into
        // the upper 32 bits and serial's hash, masked to 32 bits, into the lower.
        String deviceId = new UUID(product.hashCode(), ((long) androidId.hashCode() << 32) | (serialId.hashCode() & 0xffffffffL)).toString();
        // Only a new device writes its ID to the stores, and that stored ID is what
        // getCacheDeviceId later finds when telling new from old.
        if (isNewUser) {
            saveDeviceId(context, deviceId);
        }
        return deviceId;
    }

    /**
     * 获取以前保存的deviceId
     */
    public static String getCacheDeviceId(Context context) {
        return getCacheContentWithId(context, DLHM_SDK_DEVICE_ID, SAVE_DEVICE_ID_CODE_SDCARD_PATH);
    }

}
