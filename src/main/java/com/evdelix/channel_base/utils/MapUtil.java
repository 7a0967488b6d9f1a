/*
 * Copies a map into a TreeMap, giving a new map iterated in ascending key order.
 */
package com.evdelix.channel_base.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    /**
     * 按key升序排列，返回新的 Map
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        return new TreeMap<>(map);
    }
}
