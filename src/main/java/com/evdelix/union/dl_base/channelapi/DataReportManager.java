/*
 * Each call builds a map of action and extra and hands it to RequestManager for GAME_ACTION_URL;
 * success and failure are only logged, so callers get no result.
 */
package com.evdelix.union.dl_base.channelapi;

import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.UnionUrl;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports the game's actions (13 = login started) to the data server.
 */
public class DataReportManager {

    /**
     * action is final because the callback reads it; extra goes into the map as given, null
     * included, since HashMap accepts null values.
     */
    public static void reportGameActionData(final int action, String extra) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("extra", extra);
        RequestManager.request(UnionUrl.GAME_ACTION_URL, params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                LogUtil.d("reportGameActionData " + action + " ok");
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("reportGameActionData " + action + " fail " + code + ", " + msg);
            }
        });
    }
}
