/*
 * Tells whether code runs in the app's main process. It compares the process name from the
 * package's ApplicationInfo with the name ActivityManager reports for the current pid.
 */
package com.seldalor.dlhm_base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class ProcessUtil {


    /**
     * 判断是否是在主进程中
     *
     * @param context
     * @return
     */
    public static boolean isMainProccess(Context context) {
        try {
            String mainProcessName = getMainProcessName(context);
            return isCurrentProcessName(context, mainProcessName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package info cannot be found, the answer is false rather than an exception.
        return false;
    }

    public static boolean isCurrentProcessName(Context context, String name) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        boolean bInSameProcess = false;
        // Both the pid and the name must match; if the current pid is absent from the list, the
        // result stays false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (pid == appProcess.pid && appProcess.processName.equals(name)) {
                bInSameProcess = true;
                break;
            }
        }
        return bInSameProcess;
    }

    public static String getMainProcessName(Context context) throws PackageManager.NameNotFoundException {

        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo =
                pm.getApplicationInfo(context.getPackageName(), 0);
        // ApplicationInfo.processName is the package name unless the manifest sets android:process
        // on the application.
        return applicationInfo.processName;
    }


}
