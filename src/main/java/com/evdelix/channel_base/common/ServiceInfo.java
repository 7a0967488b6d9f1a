/*
 * Builds the common request parameters and signs them. getServerPublicParams supplies the app id,
 * channel and time, getSign hashes the parameters together with the app key, and
 * putSignAndExtraData adds the signature and the device data. The remaining getters pass straight
 * through to BHttpUtil and DeviceInfo.
 */
package com.evdelix.channel_base.common;

import android.content.Context;

import com.evdelix.channel_base.utils.MapUtil;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.TimeUtil;
import com.seldalor.http_common.BHttpUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ServiceInfo {

    /**
     * 公共参数
     */
    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> params = new TreeMap<>();
        params.put("union_app_id", UnionSdkInfo.getInstance().getAppId());
        params.put("union_channel", UnionSdkInfo.getInstance().getUnionChannel());
        params.put("time", TimeUtil.unixTimeString());
        return params;
    }

    /**
     * 签名算法
     */
    public static String getSign(Map<String, Object> map) {
        // Parameters are joined in the iteration order of the map returned here; for example,
        // {a=1, b=2} in that order gives "a=1&b=2", the app key is appended, and the MD5 of the
        // result is the sign.
        Map<String, Object> sortedMap = MapUtil.sortMapByKey(map);
        StringBuilder sb = new StringBuilder("");
        Iterator iterator = sortedMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>)
                    iterator.next();

            sb.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // Drops the trailing ampersand; the map needs at least one entry, or this index is -1 and
        // the call throws.
        sb.deleteCharAt(sb.length() - 1);
        HmLogUtils.d("original_sign = " + sb);
        sb.append(UnionSdkInfo.getInstance().getAppKey());
        return EncryptUtil.md5(sb.toString());
    }

    public static Map<String, Object> putSignAndExtraData(Map<String, Object> params) {
        // The sign is computed before extra_data is added, so the device data is not covered by
        // the signature; the caller's map is modified in place and returned.
        params.put("sign", getSign(params));
        params.put("extra_data", DeviceInfo.getInstance().getCommonDeviceData());
        return params;
    }

    //渠道平台参数
    public static HashMap<String, Object> getChannelPlatForm() {
        return BHttpUtil.getChannelPlatform();
    }

    //设备参数
    public static HashMap<String, Object> getDeviceInfo() {
        return DeviceInfo.getInstance().getCommonDeviceData();
    }

    //游戏参数
    public static HashMap<String, Object> getGameInfo(Context context) {
        return BHttpUtil.getGameInfo();
    }

    //其他参数
    public static HashMap<String, Object> getOthers() {
        return BHttpUtil.getOthers();
    }

    //角色参数
    public static HashMap<String, Object> getRole() {
        return BHttpUtil.getRole();
    }
}
