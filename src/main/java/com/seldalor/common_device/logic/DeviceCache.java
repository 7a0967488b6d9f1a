/*
 * Keeps device-info values as one JSON string under a single preference key. cacheDeviceInfo
 * replaces the whole entry from a map. putDeviceDict reads it back, sets one field and writes the
 * whole object again. getCacheDeviceInfo parses it and gives null when nothing is stored or the
 * text is not valid JSON.
 */
package com.seldalor.common_device.logic;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common_utils.PreferenceUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCache {
    //缓存构建deviceInfo时候所需的值
    public static final String CACHE_DEVICE_INFO = "cache_device_info";

    /**
     * 缓存deviceInfo
     */
    public static void cacheDeviceInfo(Context mContext, Map deviceInfoMap){
        JSONObject cacheJsonObj = new JSONObject(deviceInfoMap);
        PreferenceUtil.putString(mContext,CACHE_DEVICE_INFO,cacheJsonObj.toString());
    }

    /**
     * 放入每一项值
     */
    public static void putDeviceDict(Context mContext,String key,String value){
        // Only an existing entry is updated: with nothing cached or with unparsable JSON this
        // silently does nothing, so cacheDeviceInfo must have run first.
        JSONObject cacheJsonObj = getCacheDeviceInfo(mContext);
        if(cacheJsonObj!=null){
            try {
                cacheJsonObj.put(key,value);
                PreferenceUtil.putString(mContext,CACHE_DEVICE_INFO,cacheJsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取缓存中的deviceInfo，没有或解析失败时返回null
     */
    public static JSONObject getCacheDeviceInfo(Context mContext){
        String json_s = PreferenceUtil.getString(mContext,CACHE_DEVICE_INFO);
        if(TextUtils.isEmpty(json_s)){
            return null;
        }else{
            try {
                return new JSONObject(json_s);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
