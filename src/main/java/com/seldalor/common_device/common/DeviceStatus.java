/*
 * Reports whether the device is charging as 1 or 0 by reading the last battery broadcast the
 * system kept.
 */
package com.seldalor.common_device.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class DeviceStatus {
    /**
     * 获取当前设备是否处于充电状态
     * @return 1:充电状态，0：非充电状态
     */
    public static int isCharge(Context mContext){
        if(mContext == null){
            return 0;
        }
        // Passing a null receiver registers nothing; it only returns the sticky battery broadcast,
        // or null if none is held.
        Intent batteryIntent = mContext.registerReceiver(null , new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        boolean isCharging = batteryIntent!=null && batteryIntent.getIntExtra("plugged",0)!=0;
        return isCharging?1:0;
    }
}
