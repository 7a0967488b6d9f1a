/*
 * Reads RAM, storage, heap and CPU figures from Android system services, StatFs, the Java runtime
 * and the Linux /proc files, and returns most sizes as locale-formatted strings via
 * Formatter.formatFileSize. Every method is static and re-queries its source on each call, so
 * nothing is cached. The CPU rate method samples the total and per-process tick counters twice
 * around a short sleep and divides the differences.
 */
package com.seldalor.dlhm_logcatcol.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceConllectUtils {
    /**
     * @brief 获取可用的运行内存（RAM）的大小
     */
    public static String getFreeMem(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long freeMem = memoryInfo.availMem;
        return Formatter.formatFileSize(context, freeMem);
    }


    /**
     * @brief 查询系统是否正在以能分配的最小内存运行
     */
    public static boolean isLowFreeMem(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.lowMemory;
    }

    /**
     * @brief 内存的零界值，系统在运行时，当可用内存（memoryInfo.availMem）小于这个值时，系统默认会杀掉一些进程来释放内存，以保证系统的正常运行。
     */
    public static String getLimitMem(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return Formatter.formatFileSize(context, memoryInfo.threshold);
    }


    /**
     * @brief 获取系统总内存
     */
    public static String getTotalMemory(Context context) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        long totalMemory = 0;

        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

            // Splitting on runs of whitespace turns a line such as "MemTotal:  3906000 kB" into
            // [MemTotal:, 3906000, kB], so fields[1] is the size in kB.
            fields = firstLine.split("\\s+");
            for (String num : fields) {
                // Logs each field separately, using the whole first line as the log tag.
                Log.i(firstLine, num + "\t");
            }

            // Multiplying by the long 1024L makes the product a long, e.g. 3906000 kB gives
            // 3999744000 bytes, which is beyond int range.
            totalMemory = Integer.valueOf(fields[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            reader.close();

        } catch (IOException e) {
            // On an IOException totalMemory stays 0, so the method returns the formatted zero size
            // instead of failing.
            e.printStackTrace();
        }
        return Formatter.formatFileSize(context, totalMemory);// Byte转换为KB或者MB，内存大小规格化
    }

    /**
     * @brief SD卡总空间
     */
    public static String getSDTotalSize(Context context) {
        long allTotalSize = 0;
        long blockSize = 0;
        long allBlocks = 0;
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        // Block size and count are read only on API level 18 (JELLY_BEAN_MR2) and later; on older
        // versions both stay 0 and the result is a formatted zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = sf.getBlockSizeLong();
            allBlocks = sf.getBlockCountLong();
        }

        // Total bytes are block size times block count, e.g. 4096-byte blocks times 1,000,000
        // blocks gives 4,096,000,000 bytes.
        allTotalSize = blockSize * allBlocks;
        return Formatter.formatFileSize(context, allTotalSize);
    }

    /**
     * @brief SD卡剩余空间容量
     */
    public static String getSdAvaliableSize(Context context) {
        long availableSize = 0;
        long blockSize = 0;
        long availableBlocks = 0;
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        // Same calculation as getSDTotalSize with available blocks in place of all blocks, so the
        // same API-level rule yields 0 on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = sf.getBlockSizeLong();
            availableBlocks = sf.getAvailableBlocksLong();
        }
        availableSize = blockSize * availableBlocks;
        return Formatter.formatFileSize(context, availableSize);
    }

    /**
     * @brief 磁盘空间信息
     */
    public static String getRomTotalSize(Context context) {
        long rootTotalSize = 0;
        // Measures the filesystem holding the data directory rather than external storage; the
        // calculation and API-level rule match the SD card methods.
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());

        long blockSize = 0;
        long allBlocks = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = sf.getBlockSizeLong();
            allBlocks = sf.getBlockCountLong();
        }

        rootTotalSize = blockSize * allBlocks;
        return Formatter.formatFileSize(context, rootTotalSize);
    }

    public static String getRomAvailableSize(Context context) {
        long rootAvailableSize = 0;
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());

        long blockSize = 0;
        long availableBlocks = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = sf.getBlockSizeLong();
            availableBlocks = sf.getAvailableBlocksLong();
        }
        rootAvailableSize = blockSize * availableBlocks;

        return Formatter.formatFileSize(context, rootAvailableSize);
    }

    /**
     * @brief CPU占用率
     */
    @Deprecated
    public static float getProcessCpuRate() {
        float rate = 0.0f;
        try {
            float total1 = getTotalCpuTime();
            float app1 = getAppCpuTime();

            try {
                // The 360 ms pause lets both counters advance between the two samples, and it
                // blocks the calling thread for that long.
                Thread.sleep(360);
            } catch (Exception e) {
                e.printStackTrace();
            }

            float total2 = getTotalCpuTime();
            float app2 = getAppCpuTime();
            // The rate is this process's share of all CPU ticks over the sleep window: with total
            // ticks rising from 1000 to 1036 and process ticks from 200 to 209, the result is 9 *
            // 100 / 36 = 25.0.
            rate = (app2 - app1) * 100 / (total2 - total1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rate;
    }

    /**
     * @brief 系统CPU总时间
     */
    public static long getTotalCpuTime() {
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            // Only the first line of /proc/stat is read, the aggregate cpu line whose counters are
            // cumulative clock ticks since boot.
            String load = reader.readLine();

            reader.close();

            cpuInfos = load.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sums the seven entries at indices 2 through 8 of the single-space split; indices 0 and 1
        // are not counted.
        long totalCpu = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3])
                + Long.parseLong(cpuInfos[4]) + Long.parseLong(cpuInfos[6])
                + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[7])
                + Long.parseLong(cpuInfos[8]);
        return totalCpu;
    }

    /**
     * @brief 当前进程CPU时间
     */
    public static long getAppCpuTime() {
        String[] cpuInfos = null;
        try {
            int pid = android.os.Process.myPid();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/"
                    + pid + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Indices 13 to 16 are the process's user and system ticks plus those of its waited-for
        // children, in the same tick unit as /proc/stat, so this sum can be compared with
        // getTotalCpuTime.
        long appCpuTime = Long.parseLong(cpuInfos[13])
                + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
                + Long.parseLong(cpuInfos[16]);
        return appCpuTime;
    }

    /**
     * @param context
     * @return 程序剩余内存
     */
    public static String getProcessFreeSize(Context context) {
        // freeMemory counts unused bytes within the heap currently reserved by totalMemory, not
        // within maxMemory.
        long freeMemory = Runtime.getRuntime().freeMemory();
        return Formatter.formatFileSize(context, freeMemory);
    }

    /**
     * @param context
     * @return 程序最大内存
     */
    public static String getProcessMaxSize(Context context) {
        // maxMemory is the heap ceiling the runtime will try to use; totalMemory can grow up to
        // it.
        long maxMemory = Runtime.getRuntime().maxMemory();
        return Formatter.formatFileSize(context, maxMemory);
    }

    /**
     * @param context
     * @return 程序总内存
     */
    public static String getProcessTotolsize(Context context) {
        // totalMemory is the heap currently reserved, including the free part reported by
        // getProcessFreeSize.
        long totalMemory = Runtime.getRuntime().totalMemory();
        return Formatter.formatFileSize(context, totalMemory);
    }
}
