/*
 * Builds download locations under external storage and makes task IDs usable in file names.
 */
package com.evdelix.download.dbcontrol;

import android.os.Environment;

import com.evdelix.downloader.BuildConfig;

import java.io.File;

/**
 * 下载文件的路径
 */
public class FileHelper {

    /** 下载文件的默认目录：外部存储下的 BuildConfig.baseFilePath */
    public static String getFileDefaultPath() {
        return new File(Environment.getExternalStorageDirectory(), BuildConfig.baseFilePath).getAbsolutePath();
    }

    /** 去掉任务 id 中不能出现在文件名里的字符 */
    public static String filterIDChars(String id) {
        // Removes backslash, slash, colon, *, ?, quote, <, >, | and whitespace, so "a:b c" becomes
        // "abc"; null becomes an empty string.
        return id == null ? "" : id.replaceAll("[\\\\/:*?\"<>|\\s]", "");
    }
}
