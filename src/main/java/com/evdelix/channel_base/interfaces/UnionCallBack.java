package com.evdelix.channel_base.interfaces;

/**
 * Generic result callback; T is the success payload type.
 */
public interface UnionCallBack<T> {
    void onSuccess(T t);

    /**
     * 失败的时候的回调
     *
     * @param code
     * @param msg
     */
    void onFailure(int code, String msg);


}
