/*
 * Wraps an event name and any payload object so they can be passed through to statistics handling.
 * A flag tells whether the event should be reported right away. The two-argument constructor
 * leaves that flag false.
 */
package com.seldalor.base_api.statistic;

/**
 * 统计第三方SDK事件
 */
public class StatisticEvent {
    /**
     * 是否及时上报
     */
    private boolean timelyHandler;
    /**
     * 透传统计事件的name
     */
    private String eventName;

    /**
     * Untyped payload; toString prints it through its own toString, or null when absent.
     */
    private Object obj;

    public StatisticEvent(String eventName, Object obj) {
        this.eventName = eventName;
        this.obj = obj;
    }

    /**
     * Pass true here to ask for immediate reporting.
     */
    public StatisticEvent(String eventName, Object obj, boolean timelyHandler) {
        this.eventName = eventName;
        this.obj = obj;
        this.timelyHandler = timelyHandler;
    }

    public String getEventName() {
        return eventName;
    }

    public boolean isTimelyHandler() {
        return timelyHandler;
    }

    public Object getObj() {
        return obj;
    }


    public void setTimelyHandler(boolean timelyHandler) {
        this.timelyHandler = timelyHandler;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "StatisticEvent{" +
                "timelyHandler=" + timelyHandler +
                ", eventName='" + eventName + '\'' +
                ", obj=" + obj +
                '}';
    }
}
