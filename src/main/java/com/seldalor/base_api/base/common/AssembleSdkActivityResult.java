/*
 * Carries the three onActivityResult arguments as public, mutable fields, so they travel together
 * as one event payload.
 */
package com.seldalor.base_api.base.common;

import android.content.Intent;

/**
 * Payload of the event "base_event_on_activity_result".
 */
public class AssembleSdkActivityResult {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public AssembleSdkActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
