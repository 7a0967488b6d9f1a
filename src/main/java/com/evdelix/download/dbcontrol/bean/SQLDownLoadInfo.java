/*
 * Holds one download task's record, one object per task, shared by DownLoadManager, DataKeeper and
 * the listeners and updated as the download runs.
 */
package com.evdelix.download.dbcontrol.bean;

/**
 * 一条下载任务的记录，保存在数据库中
 */
public class SQLDownLoadInfo {
    private String taskID;
    private String url;
    private String filePath;
    private String fileName;
    /**
     * The sizes are volatile because the worker thread updates them while main-thread listeners
     * read them.
     */
    private volatile long fileSize;
    /**
     * Bytes in the temp file, counting a resumed part: it starts at the resume offset and grows
     * with each chunk.
     */
    private volatile long downloadSize;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 下载完成后文件的路径 */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** 文件总大小，未知时为 0 */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /** 已下载的大小 */
    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }
}
