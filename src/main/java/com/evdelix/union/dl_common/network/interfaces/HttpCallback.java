package com.evdelix.union.dl_common.network.interfaces;

/**
 * Result of a union request, on the main thread.
 */
public interface HttpCallback<T> {
    void onSuccess(T data);

    /**
     * code is the reply's ret, or a NetworkClient CODE_* value when the transport fails.
     */
    void onFail(int code, String msg);
}
