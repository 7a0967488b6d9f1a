/*
 * Stores download task records in a SQLite table keyed by task ID, so DownLoadManager can resume
 * and recover tasks. saveTaskInfo writes a whole record, getAllDownLoadInfo reads every row back,
 * and deleteDownLoadInfo removes one. All three are synchronized on this instance, so its callers
 * on the main and worker threads take turns.
 */
package com.evdelix.download.dbcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdelix.download.dbcontrol.bean.SQLDownLoadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务记录的数据库，用于断点续传
 */
public class DataKeeper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dlhm_download.db";
    private static final String TABLE = "downloadinfo";

    public DataKeeper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // taskID is the primary key, which lets saveTaskInfo replace a task's row instead of
        // adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (taskID TEXT PRIMARY KEY, url TEXT, filePath TEXT,"
                + " fileName TEXT, fileSize INTEGER, downloadSize INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 新增或更新一条任务记录 */
    public synchronized void saveTaskInfo(SQLDownLoadInfo info) {
        ContentValues values = new ContentValues();
        values.put("taskID", info.getTaskID());
        values.put("url", info.getUrl());
        values.put("filePath", info.getFilePath());
        values.put("fileName", info.getFileName());
        values.put("fileSize", info.getFileSize());
        values.put("downloadSize", info.getDownloadSize());
        // CONFLICT_REPLACE makes this an upsert: a row with the same taskID is replaced by this
        // one, so saving after a stop overwrites the earlier size.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<SQLDownLoadInfo> getAllDownLoadInfo() {
        List<SQLDownLoadInfo> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"taskID", "url", "filePath", "fileName", "fileSize", "downloadSize"},
                null, null, null, null, null)) {
            // Column indexes follow the projection order above; with no rows, the list comes back
            // empty.
            while (cursor.moveToNext()) {
                SQLDownLoadInfo info = new SQLDownLoadInfo();
                info.setTaskID(cursor.getString(0));
                info.setUrl(cursor.getString(1));
                info.setFilePath(cursor.getString(2));
                info.setFileName(cursor.getString(3));
                info.setFileSize(cursor.getLong(4));
                info.setDownloadSize(cursor.getLong(5));
                list.add(info);
            }
        }
        return list;
    }

    public synchronized void deleteDownLoadInfo(String taskID) {
        // The ID is bound as an argument, and an unknown ID deletes nothing.
        getWritableDatabase().delete(TABLE, "taskID = ?", new String[]{taskID});
    }
}
