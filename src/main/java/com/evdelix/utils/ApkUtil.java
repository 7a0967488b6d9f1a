/*
 * Opens the system package installer for a local APK file and picks the form of the URI by API
 * level.
 */
package com.evdelix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装 apk
 */
public class ApkUtil {

    /** 与清单中 FileProvider 的 authorities 一致 */
    private static final String AUTHORITY_SUFFIX = ".dlhm.fileprovider";

    /** 打开系统安装界面安装 file */
    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus the suffix, for example
            // "com.example.game.dlhm.fileprovider". getUriForFile throws if no provider with that
            // authority is declared.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
