/*
 * A bound service that owns one DownLoadManager for its lifetime: it is created in onCreate,
 * handed to clients through a new DownloadBinder on each bind, and has all its tasks stopped in
 * onDestroy before the service is torn down.
 */
package com.seldalor.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.evdelix.download.DownLoadManager;

/**
 * 下载服务，绑定后通过 DownloadBinder 取得 DownLoadManager
 */
public class DownLoadService extends Service {

    private DownLoadManager downLoadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        downLoadManager = new DownLoadManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        downLoadManager.stopAllTask();
        super.onDestroy();
    }

    public class DownloadBinder extends Binder {
        public DownLoadManager getDownloadManager() {
            return downLoadManager;
        }
    }
}
