// A stand-in for the vivo union SDK's account (com.vivo.sdkplugin.account.AccountInfo), written for
// this project: the signed-in test account that the VivoUnionSDK stand-in hands back.
package com.vivo.sdkplugin.account;

public class AccountInfo {
    private final String userName;
    private final String openId;
    private final String authToken;

    public AccountInfo(String userName, String openId, String authToken) {
        this.userName = userName;
        this.openId = openId;
        this.authToken = authToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAuthToken() {
        return authToken;
    }
}
