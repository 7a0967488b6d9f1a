/*
 * Converts density-independent pixels to screen pixels.
 */
package com.seldalor.common_utils;

import android.content.Context;

/**
 * Unit conversion.
 */
public class DimensionUtil {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which is 28.
        return (int) (dp * density + 0.5f);
    }
}
