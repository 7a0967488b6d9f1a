/*
 * Keeps a virtual device code in up to three stores (system settings, app preferences, and a
 * dot-named file under /sdcard/Android) and reads it back from the first store that has one.
 * requestVirtualCode fetches a new code through ChannelRepertory, writes it to every store it has
 * permission for, then passes it to the caller's callback.
 */
package com.evdelix.channel_base.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import com.evdelix.channel_base.constants.StoragePathConstants;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelRepertory;
import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class VirtualDeviceCodeManager {

    private static final String TAG = VirtualDeviceCodeManager.class.getName();
    private static final String VIRTUAL_CODE_KEY = StoragePathConstants.VIRTUAL_CODE_KEY;
    private static final String SAVE_VIRTUAL_CODE_FILE_NAME = StoragePathConstants.SAVE_VIRTUAL_CODE_FILE_NAME;
    /**
     * The file name is the MD5 of SAVE_VIRTUAL_CODE_FILE_NAME prefixed with a dot, under a fixed
     * external storage path.
     */
    private static final String SAVE_VIRTUAL_CODE_SDCARD_PATH = "/sdcard/Android/." + EncryptUtil.md5(SAVE_VIRTUAL_CODE_FILE_NAME);

    public static void saveVirtualCode(Context context, String virtualCode) {
        if (context == null) {
            return;
        }
        try {
            // System settings are written only when WRITE_SETTINGS is granted; any exception here
            // is swallowed so the other stores are still written.
            int permissionCheck = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Settings.System.putString(context.getContentResolver(), VIRTUAL_CODE_KEY, virtualCode);
            }
        } catch (Exception e) {

        }

        // Preferences are always written, so this store still holds the code when both permissions
        // are missing.
        PreferenceUtil.putString(context, VIRTUAL_CODE_KEY, virtualCode);


        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveInfoInFile(SAVE_VIRTUAL_CODE_SDCARD_PATH, virtualCode);
        }
    }

    public static String getVirtualCode(Context context) {

        // The read order is preferences, then file, then settings, which differs from the write
        // order; a value found in a later store is returned without being copied back into
        // preferences.
        String virtualCode = PreferenceUtil.getString(context, VIRTUAL_CODE_KEY);
        if (!TextUtils.isEmpty(virtualCode)) {
            return virtualCode;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            virtualCode = readSaveFileStr(SAVE_VIRTUAL_CODE_SDCARD_PATH);
            if (!TextUtils.isEmpty(virtualCode)) {
                return virtualCode;
            }
        }

        try {
            int permissionCheck = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                HmLogUtils.d("virtual setting");
                virtualCode = Settings.System.getString(context.getContentResolver(), VIRTUAL_CODE_KEY);
                if (!TextUtils.isEmpty(virtualCode)) {
                    return virtualCode;
                }
            }
        } catch (Exception e) {
        }

        // Returns an empty string, never null, when no store holds a non-empty code or when the
        // permissions block the file and settings reads.
        return "";
    }

    /**
     * Overwrites the whole file with the platform default encoding. Errors are only printed. The
     * stream is closed even if write throws.
     */
    public static void saveInfoInFile(String fileName, String info) {
        File f;
        FileOutputStream fos;
        try {
            f = new File(fileName);
            // createNewFile does nothing when the file already exists; the FileOutputStream opened
            // next truncates it either way.
            f.createNewFile();
            fos = new FileOutputStream(f);
            try {
                fos.write(info.getBytes());
            } finally {
                fos.close();
            }
            HmLogUtils.d("saveInfoInFile:" + info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String readSaveFileStr(String filePath) {
        String retStr = "";
        try {
            FileInputStream fs = new FileInputStream(filePath);
            byte[] b = new byte[1024];
            int n;
            StringBuilder sb = new StringBuilder("");
            // Reads in 1024-byte chunks until read returns -1; a missing or unreadable file leaves
            // the result as the empty string.
            while ((n = fs.read(b)) > 0) {
                sb.append(new String(b, 0, n));
            }
            Log.d("msg", "readSaveFile: \n" + sb.toString());
            retStr = sb.toString();
            fs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }

    public static void requestVirtualCode(final Context context, final UnionCallBack callBack) {
        ChannelRepertory.requestVirtualCode(new UnionCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // The code is stored before the caller sees it, so a getVirtualCode call made from
                // the callback already finds it in preferences.
                saveVirtualCode(context, data);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Failures are forwarded unchanged, and nothing is stored.
                callBack.onFailure(code, errorMsg);
            }
        });
    }
}
