/*
 * Carries the result of a user login: user id and account, access token, app id, channel, a
 * real-name type code and a platform user id. Fields are set one by one and read through getters.
 * Because the class is Serializable, it can travel as an Intent extra or inside a Bundle.
 */
package com.seldalor.base_api.bean;

import java.io.Serializable;

public class SdkUserInfo implements Serializable {
    private String union_user_id;
    private String union_user_account;
    private String access_token;
    private String union_app_id;
    private String union_channel;
    /**
     * Real-name type stored as an int; it reads 0 until set.
     */
    private int union_realName_type;
    /**
     * Set and read apart from the union_ fields, and not included in toString.
     */
    private String platform_user_id;



    public  String getAccess_token() {
        return access_token;
    }

    public  String getPlatform_user_id() {
        return platform_user_id;
    }

    public  String getUnion_app_id() {
        return union_app_id;
    }

    public  String getUnion_channel() {
        return union_channel;
    }

    public int getUnion_realname_type() {
        return union_realName_type;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setPlatform_user_id(String platform_user_id) {
        this.platform_user_id = platform_user_id;
    }

    public void setUnion_app_id(String union_app_id) {
        this.union_app_id = union_app_id;
    }

    public void setUnion_channel(String union_channel) {
        this.union_channel = union_channel;
    }

    public void setUnion_realname_type(int union_realname_type) {
        this.union_realName_type = union_realname_type;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    /**
     * Lists the union_ fields and the real-name type. The real-name int is quoted like a string,
     * e.g. union_realnametype='1'.
     */
    @Override
    public String toString() {
        return "UnionUserInfo{" +
                "union_user_id='" + union_user_id + '\'' +
                ", union_user_account='" + union_user_account + '\'' +
                ", access_token='" + access_token + '\'' +
                ", union_app_id='" + union_app_id + '\'' +
                ", union_channel='" + union_channel + '\'' +
                ", union_realnametype='" + union_realName_type + '\'' +
                '}';
    }
}
