// A stand-in for the vivo union SDK's login manager, written for this project (called members only).
package com.vivo.unionsdk.login;

import com.vivo.sdkplugin.account.AccountInfo;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private volatile AccountInfo currentAccount;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public AccountInfo getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(AccountInfo account) {
        currentAccount = account;
    }
}
