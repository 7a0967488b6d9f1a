/*
 * capitalize upper-cases a first letter in a to z. jsonStr2Map turns a JSON object string into a
 * HashMap, recursing into nested objects. Other values, such as JSONArray or JSONObject.NULL, are
 * stored as returned by JSONObject.get.
 */
package com.seldalor.common_utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 将字符串第一个变为大写
     */
    public static String capitalize(String str) {
        char[] cs = str.toCharArray();
        // Only a to z is changed; subtracting 32 maps 'a' (97) to 'A' (65). An empty string throws
        // ArrayIndexOutOfBoundsException at cs[0].
        if (cs[0] < 'a' || cs[0] > 'z') {
            return str;
        } else {
            cs[0] -= 32;
            return String.valueOf(cs);
        }
    }

    /**
     * json字符串转换为map
     *
     * @param jsonStr
     */
    public static Map<String, Object> jsonStr2Map(String jsonStr) {
        Map<String, Object> maps = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (jsonObject.get(key) instanceof JSONObject) {
                    // Nested objects are serialized and parsed again, so {"a":{"b":1}} gives a map
                    // whose "a" value is itself a Map holding b → 1.
                    maps.put(key, StringUtil.jsonStr2Map(((JSONObject) jsonObject.get(key)).toString()));
                } else {
                    maps.put(key, jsonObject.get(key));
                }
            }
        } catch (JSONException e) {
            // Text that is not a JSON object fails in the constructor, and the map comes back
            // empty.
            e.printStackTrace();
        }
        return maps;

    }
}
