/*
 * Holds a game role's state (role, server, zone, game, VIP and extra fields) together with an
 * action code. build fills it from a JSON object, and the getters read it back. build maps
 * camelCase JSON keys onto the snake_case fields, and the int constants name the action codes the
 * action field may carry.
 */
package com.seldalor.base_api.bean;

import org.json.JSONObject;

public class SdkRoleInfo {
    /**
     * JSON key for the action code, read with optInt. A missing or non-numeric value gives 0,
     * which matches none of the constants below.
     */
    public static final String ACTION="action";
    /**
     * Action codes. build copies whatever integer arrives without checking it against this set.
     */
    public static final int ENTER_SERVER=1;
    public static final int CREATE_ROLE=2;
    public static final int UPDATE_LEVEL=3;
    public static final int BUY_ITEM=4;
    public static final int CHANGE_ROLE_NAME =5;
    public static final int MINI_GAME_PASS_LEVEL=17;
    /**
     * Holds one of the action constants, or 0 when built from JSON that lacks "action".
     */
    private int action;
    private String role_id;
    private String role_name;
    /**
     * Level and power are kept as strings; optString turns a JSON number such as 12 into "12".
     */
    private String role_level;
    private String role_power;
    private String server_id;
    private String server_name;
    private String server_zone_id;
    private String server_zone_name;
    private String game_name;
    private String vip_level;
    /**
     * build never fills this, so it stays null unless setTask_level is called.
     */
    private String task_level;
    private String role_extra;

    /**
     * Copies each known key with optString, so an absent key becomes an empty string, not null. A
     * nested object under roleExtra is stored as its JSON text. obj must be non-null.
     */
    public static SdkRoleInfo build(JSONObject obj){
        SdkRoleInfo dlGameInfo = new SdkRoleInfo();
        dlGameInfo.setAction(obj.optInt(ACTION));
        dlGameInfo.setRole_id(obj.optString("roleID"));
        dlGameInfo.setRole_level(obj.optString("roleLevel"));
        dlGameInfo.setRole_name(obj.optString("roleName"));
        dlGameInfo.setServer_id(obj.optString("serverID"));
        dlGameInfo.setServer_name(obj.optString("serverName"));
        dlGameInfo.setServer_zone_id(obj.optString("zoneId"));
        dlGameInfo.setServer_zone_name(obj.optString("zoneName"));
        dlGameInfo.setGame_name(obj.optString("gameName"));
        dlGameInfo.setRole_power(obj.optString("rolePower"));
        dlGameInfo.setVip_level(obj.optString("vipLevel"));
        dlGameInfo.setRole_extra(obj.optString("roleExtra"));
        return dlGameInfo;
    }

    public int getAction() {
        return action;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_level() {
        return role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getRole_power() {
        return role_power;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getServer_zone_id() {
        return server_zone_id;
    }

    public String getServer_zone_name() {
        return server_zone_name;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getVip_level() {
        return vip_level;
    }

    public String getTask_level() {
        return task_level;
    }

    public String getRole_extra() {
        return role_extra;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setRole_extra(String role_extra) {
        this.role_extra = role_extra;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_power(String role_power) {
        this.role_power = role_power;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setServer_zone_id(String server_zone_id) {
        this.server_zone_id = server_zone_id;
    }

    public void setServer_zone_name(String server_zone_name) {
        this.server_zone_name = server_zone_name;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public void setTask_level(String task_level) {
        this.task_level = task_level;
    }

    /**
     * Prints only role id, name, level, server id, server name and game name. Action, zone, power,
     * VIP, task and extra fields are left out.
     */
    @Override
    public String toString() {
        return "DlGameInfo{" +
                "role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", server_id='" + server_id + '\'' +
                ", server_name='" + server_name + '\'' +
                ", geme_name='" + game_name + '\'' +
                '}';
    }
}
