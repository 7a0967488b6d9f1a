/*
 * Event object with public mutable fields. Each constructor sets a subset, so unset fields keep
 * their defaults: null strings and JSON, false status. For example, FloatEvent(true, "ok") leaves
 * eventType null.
 */
package com.seldalor.base_api.float_window;

import org.json.JSONObject;

public class FloatEvent {

    public String eventType;
    public boolean status;
    public String message;

    public JSONObject extraMessage;

    public FloatEvent(String eventType, JSONObject extraMessage) {
        this.eventType = eventType;
        this.extraMessage = extraMessage;
    }

    public FloatEvent(String eventType, boolean status, String message) {
        this.eventType = eventType;
        this.status = status;
        this.message = message;
    }

    public FloatEvent(boolean status, String message) {
        this.status = status;
        this.message = message;
    }

    public FloatEvent(String eventType) {
        this.eventType = eventType;
    }

}
