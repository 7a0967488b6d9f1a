/*
 * Bundles the three onRequestPermissionsResult arguments into one event payload. The arrays are
 * stored by reference, not copied.
 */
package com.seldalor.base_api.base.common;

/**
 * Payload of the event "base_event_on_permissions_result".
 */
public class AssembleSdkPermissionResult {
    public int requestCode;
    public String[] permissions;
    public int[] grantResults;

    public AssembleSdkPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
