package com.seldalor.netmonitor.intercept;

import android.content.Context;

/**
 * A network monitor hooked into one HTTP stack.
 */
public interface INetIntercept {

    void setContext(Context context);

    void setFilterUselessUrl(String[] filterUselessUrl);

    /**
     * Takes the context and URL filter directly instead of through the setters.
     */
    void startMonitor(Context context, String[] filterUselessUrl);

    void startMonitor();
}
