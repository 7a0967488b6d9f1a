package com.seldalor.http_common.callback;

import java.io.IOException;

/**
 * The result of a BHttpUtil request, on the UI thread: the body of a 2xx answer, or the failure
 * code (4097 network, 4098 HTTP status or no URL) with its exception.
 */
public interface BHttpCallback {

    /**
     * Called only for a 2xx answer; everything else goes to onFailure.
     */
    void onResponse(String body);

    void onFailure(int code, IOException e);
}
