// A stand-in for the vivo union SDK's command client, written for this project: commands would go to
// the vivo app's service, which is not on this device, so they are only logged.
package com.vivo.unionsdk.cmd;

import android.util.Log;

public class CommandClient {
    private static final CommandClient INSTANCE = new CommandClient();

    public static CommandClient getInstance() {
        return INSTANCE;
    }

    public void sendCommandToServer(String packageName, SendCompleteOrderCommand command) {
        Log.d("CommandClient", packageName + " " + command);
    }

    public void sendCommandToServer(String packageName, QueryOrderCommand command) {
        Log.d("CommandClient", packageName + " " + command);
    }
}
