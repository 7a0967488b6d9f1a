/*
 * Returns the default time zone's short standard-time display name, never null.
 */
package com.seldalor.common_utils;

import java.util.TimeZone;

public class DeviceUtils {

    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        String timeZone = tz.getDisplayName(false, TimeZone.SHORT);
        return timeZone == null ? "" : timeZone;
    }
}
