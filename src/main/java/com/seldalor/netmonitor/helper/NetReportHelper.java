/*
 * Builds error log entries about network requests and posts them to NET_REPORT_URL, falling back
 * to NetCacheDao when a post fails. reportNetInfo fills an ElogEntity and sends it with isCache
 * false, while reportCacheInfo reloads up to five cached entries and sends each with isCache true.
 * The response callback caches only fresh entries that fail and deletes cached ones that succeed,
 * so a cached entry that fails again simply stays stored. NET_REPORT_URL and sTraceId are shared
 * static state that callers set before reporting.
 */
package com.seldalor.netmonitor.helper;

import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;
import com.seldalor.http_common.utils.ParamsUtils;
import com.seldalor.netmonitor.entity.ElogEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetReportHelper {
    /**
     * While this stays empty, reportRequest drops every entry without sending or caching it.
     */
    public static String NET_REPORT_URL = "";
    /**
     * Copied into trace_id of each entry at build time; a later change does not affect entries
     * already cached.
     */
    public static String sTraceId = "";
    static Gson gson = new Gson();

    public static void reportNetInfo(String url, String data, String errorTitle, String errorDetail) {
        ElogEntity elogEntity = new ElogEntity();
        elogEntity.level = "error";
        elogEntity.type = "sdk";
        elogEntity.sub_type = "net_monitor";
        elogEntity.desc = "服务情况监控";
        // Seconds with integer division, e.g. 1500 ms gives "1". Together with url this is the key
        // used by NetCacheDao.
        elogEntity.log_at = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> extMap = new HashMap<>();
        extMap.put("requestUrl", url);
        extMap.put("errorTitle", errorTitle);
        extMap.put("errorDetail", errorDetail);
        // With no data the SDK common parameters are attached, otherwise the given JSON string is
        // parsed into a map; data that is not a JSON object (e.g. a form body) is attached as text.
        if (TextUtils.isEmpty(data))
            extMap.put("commonData", ParamsUtils.getCommonParams());
        else {
            try {
                extMap.put("commonData", gson.fromJson(data, Map.class));
            } catch (JsonSyntaxException e) {
                extMap.put("commonData", data);
            }
        }
        elogEntity.data = extMap;
        elogEntity.trace_id = sTraceId;
        elogEntity.url = url;

        // false marks a fresh entry, so a failed post will cache it.
        reportRequest(elogEntity, false);
    }

    private static void reportRequest(ElogEntity elogEntity, boolean isCache) {
        if (TextUtils.isEmpty(NET_REPORT_URL)){
            HmLogUtils.e("report url is null!!!");
            return;
        }
        BHttpUtil.post(NET_REPORT_URL, elogEntity.buildMap(), false, new BHttpCallback() {
            @Override
            public void onFailure(int code, IOException e) {
                HmLogUtils.d("reportNetInfo 上报失败 ->" + code);
                //缓存起来
                reportNetInfoFail(elogEntity, isCache);
            }

            @Override
            public void onResponse(String data) {
                HmLogUtils.d("reportNetInfo 上报成功 ->" + data);
                try {
                    // Success needs a JSON body whose status is true. A missing or non-boolean
                    // status makes optBoolean return false, which counts as a failure.
                    boolean isSuccess = new JSONObject(data).optBoolean("status");
                    if (!isSuccess) {
                        //缓存起来
                        reportNetInfoFail(elogEntity, isCache);
                    } else {
                        if (isCache) {
                            //如果是成功的log同时是缓存的log，那就删除缓存
                            NetCacheDao.getInstance().delete(elogEntity.url, elogEntity.log_at);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is handled like a rejected report.
                    e.printStackTrace();
                    //缓存起来
                    reportNetInfoFail(elogEntity, isCache);
                }
            }
        });
    }

    /**
     * NetCacheDao.init must have run first. Each entry is posted separately, and the callback
     * deletes it by url and log_at when it succeeds.
     */
    public static void reportCacheInfo() {
        List<ElogEntity> elogEntities = NetCacheDao.getInstance().queryLast5Recode();
        if (elogEntities != null && elogEntities.size() > 0) {
            for (ElogEntity elogEntity : elogEntities) {
                reportRequest(elogEntity, true);
            }
        }
    }

    private static void reportNetInfoFail(ElogEntity elogEntity, boolean isCache) {
        if (!isCache) {
            //如果不是缓存 并且上传失败 才能缓存
            HmLogUtils.d(("cache fail net info"));
            NetCacheDao.getInstance().add(elogEntity);
        }
    }

    /**
     * Returns every value as a string. Nested objects or arrays come back as their JSON text, and
     * the replace turns any \/ in that text back into /. Text that is not a JSON object is
     * rethrown as a RuntimeException.
     */
    private static Map<String, Object> jsonStr2Map(String data) {
        Map<String, Object> map = new HashMap<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonObject.optString(key).replace("\\/", "/"));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return map;
    }

    /**
     * Passes null data, so commonData becomes the SDK common parameters.
     */
    public static void reportNetInfo(String requestUrl, String errorTitle, String errorDetail) {
        reportNetInfo(requestUrl, null, errorTitle, errorDetail);
    }
}
