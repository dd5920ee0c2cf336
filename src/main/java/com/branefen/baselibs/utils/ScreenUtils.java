/*
 * Converts dp to pixels by the display density.
 */
package com.branefen.baselibs.utils;

import android.content.Context;

public class ScreenUtils {
    public static int dip2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
