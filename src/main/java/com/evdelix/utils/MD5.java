/*
 * Streams a file through MessageDigest and compares its lowercase hex MD5 with an expected string.
 */
package com.evdelix.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的 md5 校验
 */
public class MD5 {

    /** 文件内容的 md5（十六进制，不区分大小写）是否等于 md5；文件读不出时为 false */
    public static boolean isFileMd5(String path, String md5) {
        if (path == null || md5 == null) return false;
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // The & 0xff keeps negative bytes as two hex digits: -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            // The expected value is trimmed and compared ignoring case, so an uppercase value with
            // a trailing newline still matches.
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            // A file that can't be read gives false, the same as a mismatch.
            return false;
        }
    }
}
