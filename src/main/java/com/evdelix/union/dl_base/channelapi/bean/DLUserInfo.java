/*
 * Plain holder filled by SingleSDK.onLoginRsp, which sets uid, token and the login flag but never
 * name or sessionID.
 */
package com.evdelix.union.dl_base.channelapi.bean;

/**
 * The signed-in user of the channel.
 */
public class DLUserInfo {
    public String uid;
    public String name;
    public String sessionID;
    public String token;
    private boolean isLogined;

    public boolean isLogined() {
        return isLogined;
    }

    public void setIsLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }
}
