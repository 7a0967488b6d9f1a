/*
 * Builds a multi-line, human-readable report of device memory and storage figures by calling each
 * DeviceConllectUtils getter in a fixed order and appending one labelled line per value.
 */
package com.seldalor.dlhm_logcatcol.utils;

import android.content.Context;

public class DeviceCollect {
    public static String getDeviceInfo(Context context) {
        StringBuffer sb = new StringBuffer();
        // Each getter is called once with the same context. Sizes come back already formatted as
        // text and the low-memory flag prints as true or false. Every line, including the last,
        // ends with a newline.
        sb.append("总运行内存: " + DeviceConllectUtils.getTotalMemory(context)).append("\n")
                .append("可用运行内存的大小: " + DeviceConllectUtils.getFreeMem(context)).append("\n")
                .append("系统是否处理低内存运行: " + DeviceConllectUtils.isLowFreeMem(context)).append("\n")
                .append("低内存的零界值: " + DeviceConllectUtils.getLimitMem(context)).append("\n")
                .append("SD卡的总空间：" + DeviceConllectUtils.getSDTotalSize(context)).append("\n")
                .append("SD卡剩余的空间容量：" + DeviceConllectUtils.getSdAvaliableSize(context)).append("\n")
                .append("磁盘总空间：" + DeviceConllectUtils.getRomTotalSize(context)).append("\n")
                .append("磁盘剩余空间：" + DeviceConllectUtils.getRomAvailableSize(context)).append("\n")
                .append("当前程序可以申请到的最大内存: " + DeviceConllectUtils.getProcessMaxSize(context)).append("\n")
                .append("当前程序已经申请到的内存: " + DeviceConllectUtils.getProcessTotolsize(context)).append("\n")
                .append("当前程序还剩余的内存: " + DeviceConllectUtils.getProcessFreeSize(context)).append("\n");
        return sb.toString();
    }
}
