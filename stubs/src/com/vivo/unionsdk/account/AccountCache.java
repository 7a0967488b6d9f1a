// A stand-in for the vivo union SDK's account cache, written for this project (called members only).
package com.vivo.unionsdk.account;

import com.vivo.sdkplugin.account.AccountInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountCache {
    private static final Map<String, AccountInfo> ACCOUNTS = new ConcurrentHashMap<>();

    public static AccountInfo getAccount(String key) {
        return ACCOUNTS.get(key);
    }

    public static void putAccount(String key, AccountInfo account) {
        ACCOUNTS.put(key, account);
    }
}
