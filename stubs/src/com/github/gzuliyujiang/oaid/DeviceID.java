// Stand-in for the OAID library's DeviceID (Android_CN_OAID), written for this project.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

/**
 * The OAID comes from a phone maker's identifier service. No such service exists here, so every
 * lookup reports that the device has no OAID.
 */
public final class DeviceID {

    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        // This always reports an error. The library calls onOAIDGetComplete where the maker's
        // identifier service answers.
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
    }
}
