/*
 * Extends the SDK role record with per-event fields (user id, message id, event name, client time
 * zone and client timestamp) so that one role snapshot and the event it belongs to can be stored
 * together as one table row. build makes the starting object from an existing role record, and the
 * caller fills in the extra fields afterwards.
 */
package com.seldalor.socket_unit.internal;

import com.seldalor.base_api.bean.SdkRoleInfo;

public class ExtendRoleInfo extends SdkRoleInfo {
    private String uid;
    private String uuid;
    private String event;
    private String client_time_zone;
    private String client_ts;

    /**
     * Copies the twelve role fields one by one into a new object, so later setter calls on either
     * object leave the other unchanged. uid, uuid, event, client_time_zone and client_ts stay null
     * until set. A null argument throws NullPointerException on the first getter call.
     */
    public static ExtendRoleInfo build(SdkRoleInfo sdkRoleInfo) {
        ExtendRoleInfo extendRoleInfo = new ExtendRoleInfo();
        extendRoleInfo.setAction(sdkRoleInfo.getAction());
        extendRoleInfo.setGame_name(sdkRoleInfo.getGame_name());
        extendRoleInfo.setRole_extra(sdkRoleInfo.getRole_extra());
        extendRoleInfo.setRole_id(sdkRoleInfo.getRole_id());
        extendRoleInfo.setRole_level(sdkRoleInfo.getRole_level());
        extendRoleInfo.setRole_power(sdkRoleInfo.getRole_power());
        extendRoleInfo.setRole_name(sdkRoleInfo.getRole_name());
        extendRoleInfo.setServer_id(sdkRoleInfo.getServer_id());
        extendRoleInfo.setServer_name(sdkRoleInfo.getServer_name());
        extendRoleInfo.setServer_zone_id(sdkRoleInfo.getServer_zone_id());
        extendRoleInfo.setServer_zone_name(sdkRoleInfo.getServer_zone_name());
        extendRoleInfo.setVip_level(sdkRoleInfo.getVip_level());
        return extendRoleInfo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return this.event;
    }

    public String getClient_time_zone() {
        return client_time_zone;
    }

    public String getClient_ts() {
        return client_ts;
    }

    public void setClient_time_zone(String client_time_zone) {
        this.client_time_zone = client_time_zone;
    }

    public void setClient_ts(String client_ts) {
        this.client_ts = client_ts;
    }
}
