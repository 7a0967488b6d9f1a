/*
 * Callbacks for one download task, posted to the main thread by DownLoadManager with the task's
 * live record; isSupportBreakpoint is the resume setting captured when that run began.
 */
package com.evdelix.download;

import com.evdelix.download.dbcontrol.bean.SQLDownLoadInfo;

/**
 * 下载任务的回调，都在主线程回调
 */
public interface DownLoadListener {

    void onStart(SQLDownLoadInfo downLoadInfo);

    /**
     * @param isSupportBreakpoint 是否支持断点续传
     */
    void onProgress(SQLDownLoadInfo downLoadInfo, boolean isSupportBreakpoint);

    void onStop(SQLDownLoadInfo downLoadInfo, boolean isSupportBreakpoint);

    void onError(SQLDownLoadInfo downLoadInfo);

    void onSuccess(SQLDownLoadInfo downLoadInfo);

    /** 任务被删除 */
    void onDestroy(SQLDownLoadInfo downLoadInfo);
}
