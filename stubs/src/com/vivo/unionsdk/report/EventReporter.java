// A stand-in for the vivo union SDK's event reporter, written for this project: events are only logged.
package com.vivo.unionsdk.report;

import android.content.Context;
import android.util.Log;

public class EventReporter {
    public static void report(Context context, String eventId, String value) {
        Log.d("EventReporter", eventId + " " + value);
    }
}
