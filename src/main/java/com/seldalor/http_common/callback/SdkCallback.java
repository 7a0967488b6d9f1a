/*
 * Turns a raw response body into a success or failure call. Only a JSON object whose ret field
 * equals 1 reaches onSuccess; transport errors, other ret values and unparsable bodies go to
 * onFail.
 */
package com.seldalor.http_common.callback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkCallback implements BHttpCallback {
    @Override
    public final void onResponse(String body) {
        try {
           JSONObject jsonObject = new JSONObject(body);

            // A missing ret reads as 0, so it counts as a failure.
            int code = jsonObject.optInt("ret");

            // 非成功标识
            if (code != 1) {
                onFail(code, jsonObject.optString("msg"));
                return;
            }
            onSuccess(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            onFail(4096, e.toString());
        }
    }

    @Override
    public void onFailure(int code, IOException callbackError) {
        onFail(code, callbackError.toString());
    }

    /**
     * 成功返回
     * @param result
     */
    public abstract void onSuccess(JSONObject result);

    /**
     * 失败返回
     * @param code
     * @param errorMsg
     */
    public abstract void onFail(int code,  String errorMsg);
}
