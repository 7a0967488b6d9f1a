/*
 * Posts a JSON body with OkHttp's asynchronous enqueue and sorts each outcome into one success or
 * one failure code. Every registered dispatcher hears the outcome first, then the per-call
 * Listener does. The dispatcher list is shared by all calls and may grow while requests are in
 * flight.
 */
package com.evdelix.union.dl_common.network;

import com.evdelix.union.dl_common.network.interfaces.HttpDispatcherCallback;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the union requests (JSON POST) and tells every registered dispatcher of each outcome.
 */
public class NetworkClient {

    /** HTTP answered with a status other than 2xx. */
    public static final int CODE_HTTP = 4098;
    /** The body is not JSON. */
    public static final int CODE_NOT_JSON = 4096;
    /** The request did not reach the server. */
    public static final int CODE_NETWORK = 4097;

    /**
     * One instance, so every request shares one OkHttpClient and one dispatcher list.
     */
    private static final NetworkClient INSTANCE = new NetworkClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Connect, read and write each time out after 20 seconds; a timeout reaches onFailure as an
     * IOException.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * Copy-on-write lets addResultDispatcher run while another thread is iterating the list in a
     * callback.
     */
    private final List<HttpDispatcherCallback> mDispatchers = new CopyOnWriteArrayList<>();

    /** Answers on the HTTP thread. */
    public interface Listener {
        void onResponse(JSONObject json);

        void onFailure(int code, Exception e);
    }

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public void addResultDispatcher(HttpDispatcherCallback dispatcher) {
        mDispatchers.add(dispatcher);
    }

    public void post(final String url, JSONObject body, final Listener listener) {
        Request request;
        try {
            // A malformed URL makes the builder throw, for example "/v1/union/activate" when the
            // domain config gives an empty host. That failure is reported at once, on the calling
            // thread.
            request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build();
        } catch (IllegalArgumentException e) {
            fail(url, CODE_HTTP, e, listener);
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response came back (connect error, timeout or cancel), so this is the only
                // code that RequestManager retries.
                fail(url, CODE_NETWORK, e, listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check; string() consumes and closes it, so it
                // can be read only once.
                String text = response.body() == null ? "" : response.body().string();
                // isSuccessful covers 200 to 299; a 502, for example, becomes CODE_HTTP with the
                // message "HTTP 502".
                if (!response.isSuccessful()) {
                    fail(url, CODE_HTTP, new IOException("HTTP " + response.code()), listener);
                    return;
                }
                JSONObject json;
                try {
                    // Text such as "ok", an empty body or a JSON array fails here and becomes
                    // CODE_NOT_JSON.
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    fail(url, CODE_NOT_JSON, e, listener);
                    return;
                }
                // Dispatchers hear the success before the caller's listener does.
                for (HttpDispatcherCallback dispatcher : mDispatchers) {
                    dispatcher.onSuccess(url, json);
                }
                listener.onResponse(json);
            }
        });
    }

    /**
     * Failures use the same order: all dispatchers first, then the listener.
     */
    private void fail(String url, int code, Exception e, Listener listener) {
        for (HttpDispatcherCallback dispatcher : mDispatchers) {
            dispatcher.onFail(url, code, e);
        }
        listener.onFailure(code, e);
    }
}
