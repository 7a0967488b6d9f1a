package com.evdelix.union.dl_common.network.interfaces;

import org.json.JSONObject;

/**
 * Hears the outcome of every request that NetworkClient sends (the net monitor hooks in here).
 */
public interface HttpDispatcherCallback {
    /**
     * address is the URL actually used, which after a retry is on a fallback domain.
     */
    void onSuccess(String address, JSONObject json);

    void onFail(String address, int code, Exception e);
}
