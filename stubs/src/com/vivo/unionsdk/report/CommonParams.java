// A stand-in for the vivo union SDK's common request params, written for this project: adds none.
package com.vivo.unionsdk.report;

import android.content.Context;

import java.util.HashMap;

public class CommonParams {
    public static void append(HashMap<String, String> params, Context context) {
    }
}
