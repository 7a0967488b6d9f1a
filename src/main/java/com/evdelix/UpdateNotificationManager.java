/*
 * Shows an update download in the notification shade as a single notification that each stage
 * replaces: progress, paused, done. The constructor registers a low-importance channel on Android
 * 8.0 and later, and builder() targets that channel there. The stage methods share lastPercent, so
 * the paused text repeats the last percentage shown and success pins it to 100.
 */
package com.evdelix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 更新包下载的通知栏进度
 */
public class UpdateNotificationManager {

    private static final String CHANNEL_ID = "dlhm_update_download";
    /**
     * Every stage posts under this one ID, so each notification replaces the previous one instead
     * of stacking.
     */
    private static final int NOTIFY_ID = 0x7f0d1001;

    private final Context context;
    private final NotificationManager notificationManager;
    private long lastPercent = -1;

    public UpdateNotificationManager(Context context) {
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "更新下载", NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** 下载进度（百分比），同一百分比只通知一次 */
    public void onProgress(Context context, String taskId, long percent) {
        // Repeated values, e.g. 42 then 42, post only once; the bar is out of 100, so 42 fills 42
        // of it.
        if (percent == lastPercent) return;
        lastPercent = percent;
        notificationManager.notify(NOTIFY_ID, builder()
                .setContentTitle("正在下载更新")
                .setContentText(percent + "%")
                .setProgress(100, (int) percent, false)
                .setOngoing(true)
                .build());
    }

    /** 下载暂停 */
    public void onStop() {
        // Not ongoing, so the paused notice can be swiped away.
        notificationManager.notify(NOTIFY_ID, builder()
                .setContentTitle("更新下载已暂停")
                .setContentText(lastPercent < 0 ? "" : lastPercent + "%")
                .setOngoing(false)
                .build());
    }

    /** 下载完成，file 为安装包 */
    public void success(Context context, File file) {
        // With 100 stored, a trailing onProgress(100) is skipped and the completion notice stays.
        lastPercent = 100;
        notificationManager.notify(NOTIFY_ID, builder()
                .setContentTitle("更新下载完成")
                .setContentText(file.getName())
                .setAutoCancel(true)
                .build());
    }

    private Notification.Builder builder() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        // The icon is found by resource name at run time; alerting once keeps later progress
        // updates silent after the first.
        return builder.setSmallIcon(context.getResources().getIdentifier("dlhmsdk_download_icon", "drawable", context.getPackageName()))
                .setOnlyAlertOnce(true);
    }
}
