/*
 * Event handed to observers: what names the event and obj carries an optional payload, null when
 * omitted.
 */
package com.seldalor.dlhm_base.event;

public class SdkEventMessage {
    public String what;
    public Object obj;

    public SdkEventMessage(String what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public SdkEventMessage(String what) {
        this(what,null);
    }
}
