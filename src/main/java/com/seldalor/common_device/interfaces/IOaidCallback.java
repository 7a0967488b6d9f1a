package com.seldalor.common_device.interfaces;

/**
 * Receives the OAID ("" when the device has none).
 */
public interface IOaidCallback {

    /**
     * Compare the value with "" to tell a missing OAID apart from a real one.
     */
    void onOaidCallback(String value);
}
