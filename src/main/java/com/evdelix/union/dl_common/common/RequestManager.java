/*
 * Builds each union request body by merging the caller's params over the common fields, posts it
 * through NetworkClient and unwraps the reply. When the network fails and EvdelixRetryManager
 * agrees, it resends the same body with a higher retryCount, and SwitchDomainManager maps that
 * count to a fallback host. Success and failure are both posted to the main thread.
 */
package com.evdelix.union.dl_common.common;

import android.os.Handler;
import android.os.Looper;

import com.evdelix.net_retry.EvdelixRetryManager;
import com.evdelix.net_retry.EvdelixRetryModel;
import com.evdelix.union.dl_common.network.NetworkClient;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Union requests: the params plus the common params (game, channel, device) as one JSON object.
 * The reply {"ret":1,"msg":..,"content":{..}} gives onSuccess(content); any other ret gives
 * onFail(ret, msg). A network failure is retried (EvdelixRetryManager, on the next fallback domain
 * of SwitchDomainManager). The callback runs on the main thread.
 */
public class RequestManager {

    /**
     * HTTP results arrive on OkHttp's thread, and posting through this handler moves every
     * HttpCallback call onto the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void request(String url, Map<String, Object> params, HttpCallback<JSONObject> cb) {
        Map<String, Object> body = commonParams();
        if (params != null) {
            // Caller params go in after the common ones, so a caller key such as "game_id"
            // replaces the common value.
            body.putAll(params);
        }
        LogUtil.d("union request " + url + " " + body);
        send(url, new JSONObject(body), 0, cb);
    }

    private static Map<String, Object> commonParams() {
        UnionSdkInfo info = UnionSdkInfo.getInstance();
        Map<String, Object> params = new HashMap<>(DeviceInfo.getInstance().getDeviceParams());
        params.put("game_id", info.getGameId());
        params.put("channel_id", info.getChannelId());
        params.put("game_channel_id", info.getGameChannelId());
        params.put("game_ver", info.getVersionName());
        params.put("game_name", DeviceInfo.getInstance().getAppName());
        // Sent in whole seconds: for example, 12345 ms becomes 12.
        params.put("client_ts", System.currentTimeMillis() / 1000);
        return params;
    }

    private static void send(final String url, final JSONObject body, final int retryCount,
                             final HttpCallback<JSONObject> cb) {
        // An attempt number of 0 returns the URL unchanged, 1 gives the first fallback domain, 2
        // the second, and so on.
        final String address = SwitchDomainManager.getInstance().getUrl(url, retryCount);
        NetworkClient.getInstance().post(address, body, new NetworkClient.Listener() {
            @Override
            public void onResponse(final JSONObject json) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // optInt gives 0 when "ret" is missing or not a number, so such a reply
                        // reaches onFail with code 0.
                        int ret = json.optInt("ret");
                        if (ret == 1) {
                            // optJSONObject gives null when "content" is missing or is not an
                            // object, so onSuccess can receive null.
                            cb.onSuccess(json.optJSONObject("content"));
                        } else {
                            cb.onFail(ret, json.optString("msg"));
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int code, final Exception e) {
                // Only CODE_NETWORK is retried, so HTTP-status and non-JSON failures go straight
                // to onFail. String.valueOf turns a null message into the text "null".
                if (code == NetworkClient.CODE_NETWORK && EvdelixRetryManager.getInstance()
                        .retry(new EvdelixRetryModel(url, retryCount + 1, String.valueOf(e.getMessage())))) {
                    // The resend runs from OkHttp's callback thread and reuses the same body, so
                    // client_ts keeps its first value.
                    send(url, body, retryCount + 1, cb);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Here code is one of NetworkClient's CODE_ constants, not a server "ret".
                        cb.onFail(code, String.valueOf(e.getMessage()));
                    }
                });
            }
        });
    }
}
