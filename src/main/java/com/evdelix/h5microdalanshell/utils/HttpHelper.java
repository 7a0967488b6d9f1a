package com.evdelix.h5microdalanshell.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.domain_config.DomainConfigUtil;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The shell's two server calls, sent through the union layer's requests (which add the common
 * game and device parameters): the devices that must use X5, and the game's H5 URL.
 */
public class HttpHelper {

    /**
     * Both paths are appended to the game domain from DomainConfigUtil.
     */
    private static final String X5_MOBILE_PATH = "/v1/h5/x5Mobiles";
    private static final String GAME_URL_PATH = "/v1/h5/gameUrl";

    /**
     * Answers the reply's content, whose "mobiles" list names the models that must use X5 (the
     * common parameters carry this device's brand and model).
     */
    public static void requestUseX5Mobile(Context context, HttpCallback<JSONObject> callback) {
        // The empty map sends only the common parameters.
        RequestManager.request(DomainConfigUtil.getInstance().getGame() + X5_MOBILE_PATH, new HashMap<String, Object>(), callback);
    }

    /** Answers the game's H5 URL ("game_url" of the reply's content); an empty URL is a failure. */
    public static void requestGameUrl(Context context, final HttpCallback<String> callback) {
        RequestManager.request(DomainConfigUtil.getInstance().getGame() + GAME_URL_PATH, new HashMap<String, Object>(), new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString gives "" for a missing key, so missing content and a missing game_url
                // both end in onFail(-1).
                String url = data == null ? null : data.optString("game_url");
                if (TextUtils.isEmpty(url)) {
                    callback.onFail(-1, "game_url is empty");
                } else {
                    callback.onSuccess(url);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Server failures pass through with their code and message unchanged.
                callback.onFail(code, msg);
            }
        });
    }
}
