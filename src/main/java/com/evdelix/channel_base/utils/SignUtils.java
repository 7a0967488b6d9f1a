/*
 * Builds a request signature: it copies the map into a key-sorted TreeMap, with each value
 * JSON-encoded by Gson, and passes the result to ServiceInfo.getSign.
 */
package com.evdelix.channel_base.utils;

import com.evdelix.channel_base.common.ServiceInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    public static String toSign(Map<String, Object> map) {
        Map<String, Object> sortedMap = new TreeMap<>();//使用treeMap按键排序

        Gson gson = GsonCreator.create();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            // Keys must be Strings or the cast throws. Gson adds quotes to strings, so "abc"
            // becomes "\"abc\"" while the number 5 becomes "5".
            sortedMap.put((String) mapEntry.getKey(), gson.toJson(mapEntry.getValue()));
        }
        String sign = ServiceInfo.getSign(sortedMap);
        HmLogUtils.d("SignUtils sign ",sign);
        return sign;
    }
}
