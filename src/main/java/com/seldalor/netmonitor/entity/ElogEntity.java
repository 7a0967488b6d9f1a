package com.seldalor.netmonitor.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * One error log for the elog server; also the row kept in the net_cache table until it is sent.
 */
public class ElogEntity {
    /**
     * Public fields, filled by callers directly; buildMap copies them as they are.
     */
    public String level;
    public String type;
    public String sub_type;
    public String desc;
    // epoch seconds as text
    public String log_at;
    // requestUrl, errorTitle, errorDetail and commonData
    public Object data;
    public String trace_id;
    public String url;

    /**
     * The body posted to the elog server: every field under its own name.
     */
    public Map<String, Object> buildMap() {
        // Null fields are still put, so every key is present in the posted body.
        Map<String, Object> map = new HashMap<>();
        map.put("level", level);
        map.put("type", type);
        map.put("sub_type", sub_type);
        map.put("desc", desc);
        map.put("log_at", log_at);
        map.put("data", data);
        map.put("trace_id", trace_id);
        map.put("url", url);
        return map;
    }
}
