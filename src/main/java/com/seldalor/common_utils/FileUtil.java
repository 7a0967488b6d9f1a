/*
 * Reads and writes whole files as UTF-8 text or PNG bitmaps, or copies a stream into a file. Each
 * writer creates missing parent directories through makeParent and replaces any existing file. An
 * IOException is logged and turned into false, or "" for a read. The streams are released in
 * finally through close, which ignores its own errors.
 */
package com.seldalor.common_utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small file reads and writes.
 */
public class FileUtil {

    /**
     * Copies the stream to the file (parents made) and closes the stream.
     */
    public static boolean copyFileWithStream(InputStream in, String targetPath) {
        OutputStream out = null;
        try {
            File target = new File(targetPath);
            // The parent directories must exist before FileOutputStream opens the file, or opening
            // fails with FileNotFoundException.
            makeParent(target);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the stream. Only len bytes of the 8 KB buffer are
            // written on each pass, because the last read may fill it only partly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            HmLogUtils.e("copyFileWithStream " + e.getMessage());
            return false;
        } finally {
            // The caller's input stream is closed here too, on success and on failure, so the
            // caller cannot use it after this call.
            close(in);
            close(out);
        }
    }

    /**
     * The file's text, or "" when it is missing or unreadable.
     */
    public static String readFileStr(String path) {
        File file = new File(path);
        // A missing file gives "" without a log line, the same result as an empty file.
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two buffer reads still decodes correctly.
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            HmLogUtils.e("readFileStr " + e.getMessage());
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * Writes the text to the file, replacing it.
     */
    public static boolean saveFile(String path, String content) {
        OutputStream out = null;
        try {
            File file = new File(path);
            makeParent(file);
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException e) {
            HmLogUtils.e("saveFile " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Saves the bitmap as PNG.
     */
    public static boolean saveBitmapLocal(Bitmap bitmap, String path) {
        OutputStream out = null;
        try {
            File file = new File(path);
            makeParent(file);
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect. compress returning false is
            // passed on to the caller, while a failed write throws IOException and gives false.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return saved;
        } catch (IOException e) {
            HmLogUtils.e("saveBitmapLocal " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    private static void makeParent(File file) {
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; a failure shows up when the output stream opens.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are swallowed so that the finally block cannot replace the method's
                // own result with an exception.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
