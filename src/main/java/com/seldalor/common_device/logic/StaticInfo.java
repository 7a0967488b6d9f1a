package com.seldalor.common_device.logic;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import java.io.File;

/**
 * The device's fixed facts: identifiers (through HardwareWrapper, placeholders given as ""),
 * screen size, model and root state.
 */
public class StaticInfo {

    /**
     * Checked in order; the first path that exists ends the search.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su"};

    /**
     * 1 when an su binary is present, else 0.
     */
    public static int isRoot() {
        for (String path : SU_PATHS) {
            // exists() tests presence only, so a file that cannot be run still counts.
            if (new File(path).exists()) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * The real size of the default display in pixels (x width, y height).
     */
    @SuppressWarnings("deprecation")
    public static Point getDisplay(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize includes the system bars, so this can exceed the app window size.
        windowManager.getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * The device id made from the IMEI, the SIM serial and the Android id (DeviceIdHelper), which
     * on a device with an IMEI is the HardwareWrapper UUID.
     */
    public static String getDeviceUUID(Context context) {
        HardwareWrapper wrapper = HardwareWrapper.getInstance();
        String androidId = wrapper.getAndroidId(context);
        // A null Android id becomes "" before it reaches DeviceIdHelper.
        if (androidId == null) {
            androidId = "";
        }
        // The Android id is passed for both of the last two parameters.
        return DeviceIdHelper.getDeviceUUID(context, wrapper.getImei(context), wrapper.getSimSerialNumber(context),
                androidId, androidId);
    }

    public static String getIMEI(Context context) {
        return HardwareWrapper.getInstance().getImei(context);
    }

    public static String getImei2(Context context) {
        return HardwareWrapper.getInstance().getImei2(context);
    }

    public static String getAndroidId(Context context) {
        return HardwareWrapper.getInstance().getAndroidId(context);
    }

    public static String getIMSI(Context context) {
        return HardwareWrapper.getInstance().getImsi(context);
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDiviceBrand() {
        return Build.BRAND;
    }

    @SuppressWarnings("deprecation")
    public static String getCpuType() {
        // CPU_ABI gives only the primary ABI.
        return Build.CPU_ABI;
    }
}
