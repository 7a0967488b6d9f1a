package com.seldalor.common_utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps and dates in the device's time zone.
 */
public class TimeUtil {

    /**
     * Unix seconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String dateChange(int unixSeconds) {
        // Widened to long before multiplying, so large second counts do not overflow int.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(unixSeconds * 1000L));
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String nowDay() {
        // A new format each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * Now in unix seconds.
     */
    public static long unixTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }

    public static String getCurrentTimeZone() {
        return DeviceUtils.getCurrentTimeZone();
    }
}
