package com.evdelix.net_retry;

/**
 * One retry of a failed request: the address it goes to, which attempt it is and why.
 */
public class EvdelixRetryModel {
    private final String url;
    private final int retryCount;
    private final String reason;

    /**
     * Immutable, so a new model is made for each attempt.
     */
    public EvdelixRetryModel(String url, int retryCount, String reason) {
        this.url = url;
        this.retryCount = retryCount;
        this.reason = reason;
    }

    public String getUrl() {
        return url;
    }

    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public String toString() {
        // reason has no getter; it only appears here, for logs.
        return "EvdelixRetryModel{url='" + url + "', retryCount=" + retryCount + ", reason='" + reason + "'}";
    }
}
