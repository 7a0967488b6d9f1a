package com.evdelix.union.dl_common.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The components' device-id reader (com.seldalor.common_device.utils.DeviceUtil) plus the MAC
 * address, which the union HardwareWrapper also reads.
 */
public class DeviceUtil extends com.seldalor.common_device.utils.DeviceUtil {

    /**
     * The wlan0 hardware address as "AA:BB:..", or "" when the mac switch is off or it can't be
     * read.
     */
    public static String getAddressMac(Context context) {
        // Checked first, so no interface is read while the switch is off.
        if (!AgentPermissionSwitchUtil.macSwitch(context)) {
            return "";
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only wlan0 counts; its name is compared ignoring case.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    // A null address ends the search with "".
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // A negative byte prints as its unsigned value, e.g. -1 as FF, so each part is
                    // two digits.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure while listing interfaces gives "".
            LogUtil.e("getAddressMac " + e.getMessage());
        }
        return "";
    }
}
