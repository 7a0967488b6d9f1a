/*
 * Reads or copies files bundled in the app's assets. readAssetsFile joins the file's lines without
 * separators. copyFileWithAssets opens the asset and returns whatever FileUtil.copyFileWithStream
 * reports.
 */
package com.seldalor.common_utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil {
    /**
     * 读取asset目录下文件。
     *
     * @param context
     * @param file
     * @return content
     */
    public static String readAssetsFile(Context context, String file) {
        StringBuilder sb = new StringBuilder();
        InputStream in;
        try {
            in = context.getAssets().open(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators and nothing is re-added, so "a\nb" comes back
                // as "ab".
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            // A missing file yields "", or a partial string if reading fails midway.
            HmLogUtils.d("readAssetsFile IOException and not exist");
        }
        return sb.toString();
    }

    /**
     * 拷贝assets文件到指定路径
     *
     * @param context
     * @param assetFileName
     * @param targetFilePath
     */
    public static boolean copyFileWithAssets(Context context, String assetFileName, String targetFilePath) {
        try {
            InputStream inputStream = context.getAssets().open(assetFileName);
            return FileUtil.copyFileWithStream(inputStream, targetFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when opening the asset throws IOException.
        return false;
    }
}
