package com.evdelix.net_retry.callback;

import com.evdelix.net_retry.EvdelixRetryModel;

/**
 * Hears of each retry just before it is sent.
 */
public interface IRetryBeforeListener {
    /**
     * Called synchronously inside retry() before it returns true, so a slow listener delays the
     * retry.
     */
    void onBefore(EvdelixRetryModel model);
}
