/*
 * Runs HTTP downloads on one worker thread per run, keyed by task ID, and keeps each task's record
 * in a database so a partial download can resume. addTask or recoverData registers a DownLoader,
 * and its start spawns a thread that writes to the target path plus ".tmp", resuming with a byte
 * Range from the temp file's length when resuming is on, then renames the file to the target.
 * Records and the tasks map are shared between caller and worker threads, while listener events
 * are posted to the main thread.
 */
package com.evdelix.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdelix.download.dbcontrol.DataKeeper;
import com.evdelix.download.dbcontrol.FileHelper;
import com.evdelix.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 下载管理：HTTP 下载，断点续传（Range），任务记录保存在数据库中。
 * 下载中的文件是 "目标文件.tmp"，完成后改名为目标文件 FileHelper.getFileDefaultPath()/(id)文件名。
 * 监听回调都在主线程。
 */
public class DownLoadManager {

    private final DataKeeper dataKeeper;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered tasks; a worker compares its own entry with this map to tell whether its task was
     * deleted in the meantime.
     */
    private final Map<String, DownLoader> tasks = new ConcurrentHashMap<>();
    private final Map<String, DownLoadListener> listeners = new ConcurrentHashMap<>();
    private volatile boolean supportBreakpoint = false;

    public DownLoadManager(Context context) {
        dataKeeper = new DataKeeper(context);
    }

    /** 是否开启断点续传；关闭时暂停会丢弃已下载的部分 */
    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    /** 从数据库恢复未完成的任务（不自动开始） */
    public void recoverData(Context context) {
        for (SQLDownLoadInfo info : dataKeeper.getAllDownLoadInfo()) {
            if (!tasks.containsKey(info.getTaskID())) {
                File temp = tempFile(info);
                // The saved size can lag behind the file, since the record is written only at
                // start, stop and failure, so the temp file's real length is what a resume
                // continues from.
                info.setDownloadSize(temp.exists() ? temp.length() : 0);
                tasks.put(info.getTaskID(), new DownLoader(info));
            }
        }
    }

    public List<String> getAllTaskID() {
        return new ArrayList<>(tasks.keySet());
    }

    /**
     * 添加任务
     *
     * @return -1 文件已下载完成；0 已有该任务（调用 startTask 继续）；1 新任务，已开始下载
     */
    public int addTask(String taskID, String url, String fileName) {
        if (tasks.containsKey(taskID)) {
            return 0;
        }
        // Example: task ID "a b/1" and file "game.apk" give <default dir>/(ab1)game.apk.
        String filePath = FileHelper.getFileDefaultPath() + "/" + "(" + FileHelper.filterIDChars(taskID) + ")" + fileName;
        // Only the finished file counts as already downloaded; a leftover .tmp does not.
        if (new File(filePath).exists()) {
            return -1;
        }
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setTaskID(taskID);
        info.setUrl(url);
        info.setFileName(fileName);
        info.setFilePath(filePath);
        // The record is stored before the download starts, so recoverData can find the task even
        // if the app stops during the first run.
        dataKeeper.saveTaskInfo(info);
        DownLoader downLoader = new DownLoader(info);
        tasks.put(taskID, downLoader);
        downLoader.start();
        return 1;
    }

    public void startTask(String taskID) {
        DownLoader downLoader = tasks.get(taskID);
        if (downLoader != null) {
            downLoader.start();
        }
    }

    public void stopTask(String taskID) {
        DownLoader downLoader = tasks.get(taskID);
        if (downLoader != null) {
            downLoader.stop();
        }
    }

    public void stopAllTask() {
        for (DownLoader downLoader : tasks.values()) {
            downLoader.stop();
        }
    }

    /** 删除任务及其记录和文件 */
    public void deleteTask(String taskID) {
        // Removing the entry first makes the worker's identity checks fail, so a run that is still
        // ending does not write the deleted record back.
        DownLoader downLoader = tasks.remove(taskID);
        if (downLoader == null) return;
        downLoader.stop();
        dataKeeper.deleteDownLoadInfo(taskID);
        tempFile(downLoader.info).delete();
        new File(downLoader.info.getFilePath()).delete();
        dispatch(downLoader.info, new Event() {
            @Override
            public void to(DownLoadListener listener, SQLDownLoadInfo info) {
                listener.onDestroy(info);
            }
        });
        listeners.remove(taskID);
    }

    public boolean isTaskdownloading(String taskID) {
        DownLoader downLoader = tasks.get(taskID);
        return downLoader != null && downLoader.downloading;
    }

    public void setSingleTaskListener(String taskID, DownLoadListener listener) {
        listeners.put(taskID, listener);
    }

    private static File tempFile(SQLDownLoadInfo info) {
        return new File(info.getFilePath() + ".tmp");
    }

    private interface Event {
        void to(DownLoadListener listener, SQLDownLoadInfo info);
    }

    /** 在主线程把事件交给任务当时的监听 */
    private void dispatch(final SQLDownLoadInfo info, final Event event) {
        // The listener is looked up when the runnable runs on the main thread, not when it is
        // posted; with none set, the event is dropped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownLoadListener listener = listeners.get(info.getTaskID());
                if (listener != null) {
                    event.to(listener, info);
                }
            }
        });
    }

    /** 一个下载任务 */
    private class DownLoader {
        final SQLDownLoadInfo info;
        volatile boolean downloading;
        private Thread thread;
        /**
         * Cancel flag of the latest run; each run gets its own flag, so stopping one run never
         * cancels a later one.
         */
        private AtomicBoolean cancel = new AtomicBoolean();

        DownLoader(SQLDownLoadInfo info) {
            this.info = info;
        }

        synchronized void start() {
            if (downloading) return;
            downloading = true;
            final AtomicBoolean runCancel = new AtomicBoolean();
            cancel = runCancel;
            final Thread previous = thread;
            // The previous thread and the resume setting are captured here inside the lock, so the
            // new run works from a fixed view even if either changes later.
            final boolean breakpoint = supportBreakpoint;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // 上一次（已暂停的）下载线程结束后再开始，避免两个线程写同一个文件
                    if (previous != null) {
                        try {
                            previous.join();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    download(runCancel, breakpoint);
                }
            }, "dlhm-download");
            thread.start();
        }

        synchronized void stop() {
            if (!downloading) return;
            downloading = false;
            // downloading drops at once, but the worker checks the flag only between reads, so
            // stopping can take one more read, which may wait up to the 15-second read timeout.
            cancel.set(true);
        }

        /** 本次下载结束（未被暂停后重新开始时）不再是下载中 */
        private synchronized void ended(AtomicBoolean runCancel) {
            // If the task was stopped and restarted, cancel already holds the newer run's flag,
            // and this ending run must not clear the newer run's downloading state.
            if (cancel == runCancel) {
                downloading = false;
            }
        }

        private void download(AtomicBoolean runCancel, final boolean breakpoint) {
            dispatch(info, new Event() {
                @Override
                public void to(DownLoadListener listener, SQLDownLoadInfo info) {
                    listener.onStart(info);
                }
            });
            File target = new File(info.getFilePath());
            File temp = tempFile(info);
            HttpURLConnection conn = null;
            try {
                target.getParentFile().mkdirs();
                // Resume from the temp file's length only when resuming is on and the file exists;
                // otherwise start from byte 0.
                long start = breakpoint && temp.exists() ? temp.length() : 0;
                conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (start > 0) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = conn.getResponseCode();
                long length = conn.getContentLength();
                long total;
                // On a 206 answer to a Range request, total is the offset plus the remaining
                // length, unless Content-Range gives it: "bytes 1000-4999/5000" gives 5000. A
                // total of "*" keeps the sum, and an unknown length leaves 0.
                if (code == HttpURLConnection.HTTP_PARTIAL && start > 0) {
                    total = length < 0 ? 0 : start + length;
                    String range = conn.getHeaderField("Content-Range");
                    if (range != null && range.lastIndexOf('/') >= 0 && !range.endsWith("*")) {
                        total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
                    }
                } else if (code == HttpURLConnection.HTTP_OK) {
                    // A 200 answer sends the whole file, either on a fresh request or when the
                    // server ignored the Range, so the offset is reset and the temp file is
                    // overwritten.
                    start = 0;
                    total = length < 0 ? 0 : length;
                } else {
                    // 续传位置不被接受时丢弃已下载的部分，下次从头下载
                    temp.delete();
                    // Any other status, such as a 206 without a Range request, goes to the error
                    // path.
                    throw new IOException("http " + code);
                }
                info.setFileSize(total);
                info.setDownloadSize(start);
                dataKeeper.saveTaskInfo(info);

                long lastPercent = -1;
                long lastReported = start;
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(temp, start > 0)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while (!runCancel.get() && (len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        info.setDownloadSize(info.getDownloadSize() + len);
                        long percent = total > 0 ? info.getDownloadSize() * 100 / total : -1;
                        // With a known total, progress is posted whenever the whole percent
                        // changes: 8192 of 200000 bytes gives 4. With an unknown total, it is
                        // posted after each 64 KiB or more.
                        if (total > 0 ? percent != lastPercent : info.getDownloadSize() - lastReported >= 65536) {
                            lastPercent = percent;
                            lastReported = info.getDownloadSize();
                            dispatch(info, new Event() {
                                @Override
                                public void to(DownLoadListener listener, SQLDownLoadInfo info) {
                                    listener.onProgress(info, breakpoint);
                                }
                            });
                        }
                    }
                }
                if (runCancel.get()) {
                    // Without resuming, a stopped run throws its bytes away and the record goes
                    // back to 0.
                    if (!breakpoint) {
                        temp.delete();
                        info.setDownloadSize(0);
                    }
                    // The record is written only if this task is still registered, because
                    // deleteTask removes it first.
                    if (tasks.get(info.getTaskID()) == this) {
                        dataKeeper.saveTaskInfo(info);
                    }
                    dispatch(info, new Event() {
                        @Override
                        public void to(DownLoadListener listener, SQLDownLoadInfo info) {
                            listener.onStop(info, breakpoint);
                        }
                    });
                    return;
                }
                // With a known total, a stream that ends short is a failure and keeps its record
                // for a resume; with an unknown total, reaching the end counts as complete.
                if (total > 0 && info.getDownloadSize() != total) {
                    throw new IOException("incomplete " + info.getDownloadSize() + "/" + total);
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("rename failed " + target);
                }
                // The two-argument remove drops the entry only if it still maps to this loader.
                tasks.remove(info.getTaskID(), this);
                dataKeeper.deleteDownLoadInfo(info.getTaskID());
                ended(runCancel);
                dispatch(info, new Event() {
                    @Override
                    public void to(DownLoadListener listener, SQLDownLoadInfo info) {
                        listener.onSuccess(info);
                    }
                });
            } catch (IOException | RuntimeException e) {
                // If the run had been stopped before the failure, the listener is told it stopped
                // rather than failed.
                final boolean stopped = runCancel.get();
                ended(runCancel);
                if (tasks.get(info.getTaskID()) == this) {
                    dataKeeper.saveTaskInfo(info);
                }
                dispatch(info, new Event() {
                    @Override
                    public void to(DownLoadListener listener, SQLDownLoadInfo info) {
                        if (stopped) {
                            listener.onStop(info, breakpoint);
                        } else {
                            listener.onError(info);
                        }
                    }
                });
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
