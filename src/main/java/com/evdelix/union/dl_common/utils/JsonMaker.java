/*
 * Packs the login fields into one JSONObject and turns each null string into "", so all six keys
 * are always present.
 */
package com.evdelix.union.dl_common.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the login result that the game receives from ChannelInterface.login.
 */
public class JsonMaker {

    /**
     * isGuest is stored as a JSON boolean, and every other field as a string.
     */
    public static JSONObject makeLoginResponse(String uid, String name, String sessionId, String channelId,
                                               boolean isGuest, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid == null ? "" : uid);
            json.put("user_name", name == null ? "" : name);
            json.put("session_id", sessionId == null ? "" : sessionId);
            json.put("channel_id", channelId == null ? "" : channelId);
            json.put("is_guest", isGuest);
            json.put("extra", extra == null ? "" : extra);
        } catch (JSONException e) {
            LogUtil.e("makeLoginResponse " + e.getMessage());
        }
        return json;
    }
}
