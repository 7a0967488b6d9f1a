/*
 * Checks READ_PHONE_STATE and, when it is missing, keeps the callback in the singleton while the
 * system request runs. The callback fires only when the Activity forwards its
 * onRequestPermissionsResult here.
 */
package com.evdelix.union.dl_common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.evdelix.union.dl_common.common.CompatibleAndroidxAndV4Utils;

/**
 * Asks for READ_PHONE_STATE and answers the callback once the Activity hands on the result
 * (onRequestPermissionsResult).
 */
public class PermissionTools {

    public static final int REQUEST_CODE_READ_PHONE = 10066;

    private static final PermissionTools INSTANCE = new PermissionTools();

    private IPermissionCallback mCallback;

    public static PermissionTools getInstance() {
        return INSTANCE;
    }

    public void requestReadPhonePermission(Activity activity, IPermissionCallback callback) {
        String permission = Manifest.permission.READ_PHONE_STATE;
        if (CompatibleAndroidxAndV4Utils.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            // Already granted, so it answers at once without storing anything.
            callback.onPermissionSuccess();
            return;
        }
        // Only one pending callback is kept: a second request made before the result arrives
        // replaces this one.
        mCallback = callback;
        CompatibleAndroidxAndV4Utils.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_READ_PHONE, callback);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored, and so is any result that arrives with no pending
        // callback, so a repeated delivery does nothing.
        if (requestCode != REQUEST_CODE_READ_PHONE || mCallback == null) {
            return;
        }
        IPermissionCallback callback = mCallback;
        // Cleared before the call so the callback fires only once, even if it starts a new
        // request.
        mCallback = null;
        // Only the first result is checked, matching the single permission requested. An empty
        // array, as happens when the request is cancelled, counts as a failure.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionSuccess();
        } else {
            callback.onPermissionFail();
        }
    }
}
