package com.seldalor.dlhm_base.event;

/**
 * Receives the messages that SdkObserverManager sends.
 */
public interface ISdkObserver {

    /**
     * Called for events such as "base_event_on_activity_result" sent by AssembleEnter.
     */
    void update(SdkEventMessage message);
}
