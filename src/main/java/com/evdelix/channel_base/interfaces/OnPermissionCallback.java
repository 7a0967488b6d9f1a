/*
 * Receives the result of a runtime permission request made through PermissionUtils.
 */
package com.evdelix.channel_base.interfaces;

public interface OnPermissionCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
