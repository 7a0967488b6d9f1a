/*
 * Calls ContextCompat.checkSelfPermission and ActivityCompat.requestPermissions through
 * reflection, so it works whether the support library or AndroidX is on the classpath. Each method
 * tries the support v4 class first and falls back to AndroidX when loading or invoking it throws.
 * If both attempts fail, checkSelfPermission reports PERMISSION_DENIED and requestPermissions
 * calls onPermissionFail. onPermissionSuccess is never called here; a grant is reported by the
 * platform to the activity's own permission-result handling.
 */
package com.seldalor.common_utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class CompatibleAndroidxAndV4Utils {



    @SuppressWarnings("unchecked")
    public static int checkSelfPermission(Context context, String permission) {
        try {
            Class<?> ContextCompat = Class.forName("android.support.v4.content.ContextCompat");
            Method checkSelfPermission = ContextCompat.getMethod("checkSelfPermission", new Class[]{Context.class, String.class});

            // The target methods are static, so invoke takes a null receiver and the boxed Integer
            // result is unboxed to int.
            return (int) checkSelfPermission.invoke(null, context, permission);
        } catch (Exception e ) {
            //do nothing can use androidx
            e.printStackTrace();
        }
        try {
            Class<?> ContextCompat = Class.forName("androidx.core.content.ContextCompat");
            Method checkSelfPermission = ContextCompat.getMethod("checkSelfPermission", new Class[]{Context.class, String.class});

            return (int) checkSelfPermission.invoke(null, context, permission);
        } catch (Exception e ) {
            e.printStackTrace();
        }
        // Reached only when both the support v4 and the AndroidX lookups or calls threw.
        return PackageManager.PERMISSION_DENIED;
    }


    @SuppressWarnings("unchecked")
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode, final IPermissionCallback permissionCallback) {
        boolean success = true;
        try {
            Class<?> ActivityCompat = Class.forName("android.support.v4.app.ActivityCompat");
            Method requestPermissions = ActivityCompat.getMethod("requestPermissions", new Class[]{Activity.class, String[].class, int.class});
            requestPermissions.invoke(null, activity, permissions, requestCode);
        } catch (Exception e) {
            //do nothing can use androidx
            e.printStackTrace();
            // The flag sends control to the AndroidX attempt; without the early return below, a
            // successful support call would be followed by a second request.
            success = false;
        }
        if(success) {
            return;
        }
        try {
            Class<?> ActivityCompat = Class.forName("androidx.core.app.ActivityCompat");
            Method requestPermissions = ActivityCompat.getMethod("requestPermissions", new Class[]{Activity.class, String[].class, int.class});
             requestPermissions.invoke(null, activity, permissions, requestCode);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only reached when both reflective requests threw.
        permissionCallback.onPermissionFail();
    }

    public interface IPermissionCallback {
        void onPermissionSuccess();
        void onPermissionFail();
    }

}
