package com.seldalor.base_api.addiction;

/**
 * Service "addiction_assemble": told the result of a real-name check made in a web page.
 */
public interface IAddictionProvider {

    /**
     * success false reports a check that did not pass.
     */
    void onRealNameCallback(boolean success, String msg);
}
