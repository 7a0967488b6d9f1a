package com.seldalor.socket_unit.interfaces;

import org.json.JSONObject;

/**
 * Receives the decrypted messages the server pushes over the socket.
 */
public interface ISocketListener {

    /**
     * Receives each pushed message as JSON, after the socket layer has decrypted it.
     */
    void onEventMessage(JSONObject data);
}
