/*
 * Collects request parameter maps from device, package and HTTP helper sources. Each getter
 * forwards to a single source. getCommonParams nests five of them under fixed keys to form the
 * shared payload; getDebugInfo and the Lumen role map are built separately and are not part of it.
 */
package com.seldalor.http_common.utils;

import android.content.Context;
import android.os.Build;

import com.seldalor.common_device.DeviceInfo;
import com.seldalor.common_device.logic.StaticInfo;
import com.seldalor.common_utils.PackageUtils;
import com.seldalor.common_utils.SdkUtils;
import com.seldalor.http_common.BHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtils {

    /**
     * debug参数
     * @param context
     * @return
     */
    public static Map<String, Object> getDebugInfo(Context context) {
        // A new flat map is built on each call, mixing app, SDK, device and build values.
        Map<String, Object> params = new HashMap<>();
        params.put("appId", SdkUtils.getAppId(context));
        params.put("sdkVersion", DeviceInfo.getInstance().getSdkVersion());
        params.put("imei", StaticInfo.getIMEI(context));
        params.put("systemVersion", Build.VERSION.RELEASE );
        params.put("application_version",  PackageUtils.getVersionCode(context));
        return params;
    }

    /**
     * 设备信息
     * @return
     */
    public static Map<String, Object> getDeviceParams(){
        // Device data comes from the DeviceInfo singleton rather than from a Context passed in.
        return DeviceInfo.getInstance().getCommonDeviceData();
    }

    /**
     * 其他信息
     * @return
     */
    public static Map<String, Object> getOtherParams() {
        return BHttpUtil.getOthers();
    }

    /**
     * 角色信息
     * @return
     */
    public static Map<String, Object> getRoleParams() {
        return BHttpUtil.getRole();
    }

    /**
     * 渠道联运信息
     * @return
     */
    public static Map<String, Object> getChannelParams() {
        return BHttpUtil.getChannelPlatform();
    }

    /**
     * 游戏
     * @return
     */
    public static Map<String, Object> getGameParams() {
        return BHttpUtil.getGameInfo();
    }

    /**
     * Lumen 角色参数
     * @return
     */
    public static Map<String, Object> getLumenRoleParams() {
        return BHttpUtil.getLumenRole();
    }

    /**
     * 拼装通用的参数
     * @return
     */
    public static Map<String, Object> getCommonParams() {
        // Result shape: {other:{...}, channel_platform:{...}, game:{...}, device:{...},
        // role:{...}}; each inner map is placed exactly as its source returns it.
        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("other", getOtherParams());
        commonParams.put("channel_platform", getChannelParams());
        commonParams.put("game", getGameParams());
        commonParams.put("device", getDeviceParams());
        commonParams.put("role", getRoleParams());
        return commonParams;
    }
}
