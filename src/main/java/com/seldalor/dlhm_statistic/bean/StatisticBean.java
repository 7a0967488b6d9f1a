/*
 * Holds one analytics event: the time it was made, the event name, the user id, and the cached row
 * id. Accessor names differ from the fields they touch. For example, getCreate_time returns
 * click_time and getUser_name returns user_id.
 */
package com.seldalor.dlhm_statistic.bean;

import java.io.Serializable;

public class StatisticBean implements Serializable {

    private String click_time;			//创建时间
    private String event_tag;			//事件
    private String user_id;		//用户 id
    /**
     * Stays empty for beans built from a new event. StatisticDao.getRecord fills it with the table
     * row's id, and deleteEvents deletes by that id.
     */
    private String event_id = "";		//事件 id

    public StatisticBean() {
    }

    public String getCreate_time() {
        return click_time;
    }

    public String getEvent() {
        return event_tag;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getUser_name() {
        return user_id;
    }

    public void setCreate_time(String click_time) {
        this.click_time = click_time;
    }

    public void setEvent(String event_tag) {
        this.event_tag = event_tag;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setUser_name(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        return "AnalysisEventBean{" +
                "create_time=" + click_time +
                ", event='" + event_tag + '\'' +
                ", user_name='" + user_id + '\'' +
                ", event_id='" + event_id + '\'' +
                '}';
    }

}
