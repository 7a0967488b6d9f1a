package com.seldalor.base_api.float_window;

/**
 * Told when the float ball is clicked.
 */
public interface OnFloatClickListener {

    /**
     * Registered through IFloatProvider.registerAssemble together with the float URLs.
     */
    void onFloatClick();
}
