package com.evdelix.net_retry;

import android.content.Context;

import com.evdelix.net_retry.callback.IRetryBeforeListener;

/**
 * Decides whether a request that failed on the network is sent again (at most MAX_RETRY_COUNT
 * times) and tells the listener before each retry.
 */
public class EvdelixRetryManager {

    /**
     * The check uses '>', so retryCount 0, 1 and 2 pass and 3 is refused.
     */
    public static final int MAX_RETRY_COUNT = 2;

    private static final EvdelixRetryManager INSTANCE = new EvdelixRetryManager();

    private IRetryBeforeListener mListener;

    public static EvdelixRetryManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, IRetryBeforeListener listener) {
        // The context is not kept. A second init replaces the listener.
        mListener = listener;
    }

    /**
     * True when this retry may be sent; the listener has then heard of it.
     */
    public boolean retry(EvdelixRetryModel model) {
        if (model.getRetryCount() > MAX_RETRY_COUNT) {
            return false;
        }
        if (mListener != null) {
            // Without init the retry is still allowed, just not announced.
            mListener.onBefore(model);
        }
        return true;
    }
}
