package com.evdelix.channel_base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.evdelix.channel_base.interfaces.OnPermissionCallback;
import com.seldalor.common_utils.HmLogUtils;

/**
 * @des 动态请求权限工具类
 */
public class PermissionUtils {

    /**
     * Static state holds only the latest request; a second call overwrites the permissions and
     * callback of the first.
     */
    public static String[] mPermissions;
    public static OnPermissionCallback mPermissionCallback;
    /**
     * Callers must match this code in onRequestPermissionsResult; 26262 fits the 16-bit
     * request code limit that ActivityCompat enforces.
     */
    public static final int PERMISSION_REQUEST_CODE = 26262;
    /**
     * 请求权限
     *
     * 申请过程中弹窗的顺序和权限数组中的顺序一致
     *申请权限帮助类
     * @param activity          请求权限的Activity
     * @param permissions       请求的权限列表
     * @param callback          请求权限回调接口
     */
    public static void requestPermissions(Activity activity, String[] permissions, OnPermissionCallback callback){
        // An empty array returns at once and the callback is never invoked; a null array throws.
        if (permissions.length < 1){
            return;
        }
        mPermissions = permissions;
        mPermissionCallback = callback;
        //是否已经获取权限
        /*
            在Android6.0之前，只要Manifest中添加过的权限，就会默认为所有权限授予了PERMISSION_GRANTED;
            在Android6.0+的系统中，当且仅当授予了该权限之后,ActivityCompat.checkSelfPermission函数才会返回PERMISSION_GRANTED
         */
        if (checkPermissions(activity, permissions)){
            //已经获得了权限，权限结果回调OnPermissionCallback
            if (callback != null){
                // On the granted path the callback gets this request code with null permissions
                // and null results, so handlers must not dereference those arrays.
                callback.onRequestPermissionsResult(PERMISSION_REQUEST_CODE, null, null);
                HmLogUtils.e("权限有权限");
            }
        }else {//没有获得权限 , 向系统请求权限；在Android6.0之前调用requestPermissions方法后，会立即获得权限。
            ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
            HmLogUtils.e("权限无权限");
        }
    }

    /**
     * 检查权限数组中是否都有权限
     *
     * @param context   Android上下文参数
     * @param permissions   请求的权限列表
     * @return  true:permissions中值全都授权过；false:permissions中值至少有一个没有进行过授权
     */
    public static boolean checkPermissions(Context context, String[] permissions){
        boolean result = true;
        // Below API 23 this always returns true, because install-time permissions count as
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The loop keeps going after a denial; the result is the same, with no early exit.
            for (int i = 0; i < permissions.length ; i++) {
                if (PermissionChecker.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED){
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 判断权限返回结果：只要有一个权限拒绝了就返回false，否则全部授权成功，返回true
     *
     * @param grantResults  操作系统返回结果
     */
    public static boolean checkPermissionResult(int[] grantResults){
        // An empty results array, as in a cancelled request, counts as not granted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /**
     * 是否需要显示权限说明
     *
     * 判断逻辑：一个为true，则为true
     *
     * @param activity  请求权限的Activity
     * @param permissions   请求的权限列表
     * @return true: 可以显示权限提示框
     */
    public static boolean shouldShowRequestPermissionsRationale(Activity activity, String[] permissions){
            // ActivityCompat answers false below API 23, where the Activity method does not exist.
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])){
                    return true;
                }
            }
        return false;
    }

    public static void showPermissionRationale(final Context context,String title, String message){


    }
}
