package com.evdelix.union.dl_base.interfaces;

import org.json.JSONObject;

/**
 * Result of a union call: a code (0 success; see the callers for the others) and optional data.
 */
public interface IDispatcherCb {
    /**
     * -1 (SingleSDKChannelAPI.CODE_NOT_SUPPORT) means the channel lacks the feature; data may be
     * null.
     */
    void onFinished(int code, JSONObject data);
}
