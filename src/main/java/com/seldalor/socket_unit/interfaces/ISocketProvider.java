package com.seldalor.socket_unit.interfaces;

import android.content.Context;

import org.json.JSONObject;

/**
 * The socket component's API: host registration, connection, listeners and role reports.
 */
public interface ISocketProvider {

    /**
     * Listeners added here receive the pushed messages until they are removed.
     */
    void addListener(ISocketListener listener);

    void removeListener(ISocketListener listener);

    void connect();

    void disConnect();

    void registerAssemble(Context context, String host);

    void uploadRoleInfo(JSONObject jsonObject);
}
