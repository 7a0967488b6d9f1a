/*
 * Runs one long ping against the host off the calling thread and hands the raw output to a
 * callback.
 */
package com.seldalor.netmonitor.mtr;

import com.seldalor.common_utils.HmLogUtils;

public class Ping extends BNetCollect {

    private static final float PING_I = 1f;
    private static final int PING_C = 60;
    private IPingCallback pingCallback;

    public Ping(String host) {
        super(host);
    }

    public void startPing(IPingCallback pingCallback) {
        this.pingCallback = pingCallback;
        start();
    }

    private void start() {
        // Builds "ping -c 60 -i 1.0 host", which sends 60 probes one second apart. The callback
        // therefore fires after about a minute, on the worker thread.
        String cmd = "ping -c " + PING_C + " -i " + PING_I + " " + mHost;
        CmdUtil.exeCmdSubThread(cmd, new CmdUtil.ICmdCallback() {
            @Override
            public void onResult(String result) {
                HmLogUtils.d("ping result ->" + result);
                if (pingCallback != null) {
                    pingCallback.onFinish(result);
                }
            }
        });
    }

    public interface IPingCallback {
        void onFinish(String result);
    }

}
