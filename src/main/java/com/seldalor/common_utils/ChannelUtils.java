/*
 * Finds the distribution channel by scanning the installed APK's zip entries for a marker entry
 * under META-INF. The result is cached in a static field, so later calls skip the scan. Two
 * prefixes are recognised: one built from dlhm and an older one built from a Base64-decoded
 * constant. If no match is found or the APK cannot be opened, UNKNOWN_CHANNEL is cached and
 * returned.
 */
package com.seldalor.common_utils;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取渠道号工具类
 */
public class ChannelUtils {
    /**
     * null means not yet resolved. Once set, including to the fallback, it is never cleared for
     * the life of the process.
     */
    private static String channel = null;//缓存

    public static final String UNKNOWN_CHANNEL = "evdelix_default";

    private static final String dlhm = "dlhm";

    private static final String dlhm_old = new String(Base64.decode("ZGFsYW4=", Base64.NO_WRAP));


    private static final String CHANNEL_START_FLAG = "META-INF/" + dlhm + "_channel_";

    private static final String CHANNEL_START_FLAG_OLD_PACKAGE = "META-INF/" + dlhm_old + "_channel_";

    public static String getChannal(Context context) {
        if (channel != null) {
            return channel;
        }
        ZipFile zipfile = null;
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();

                // A match on the current prefix wins and stops the scan; for example, the entry
                // META-INF/dlhm_channel_abc gives the channel abc.
                if (entryName.contains(CHANNEL_START_FLAG)) {
                    channel = entryName.replace(CHANNEL_START_FLAG, "");
                    break;
                } else if (entryName.contains(CHANNEL_START_FLAG_OLD_PACKAGE)) {
                    // An old-prefix match does not break the loop. A later current-prefix entry
                    // overrides it, and among several old-prefix entries the last one scanned is
                    // kept.
                    channel = entryName.replace(CHANNEL_START_FLAG_OLD_PACKAGE, "");
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (null != zipfile) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Also covers an entry named exactly the prefix, which leaves an empty channel.
        if (channel == null || channel.length() <= 0) {
            channel = UNKNOWN_CHANNEL;
        }

        return channel;
    }
}
