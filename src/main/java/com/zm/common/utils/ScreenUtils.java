/*
 * Gives the screen size and converts dp to px using the system display metrics, fetched once at
 * class load.
 */
package com.zm.common.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {
    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();
    public static int screenWidth = METRICS.widthPixels;

    public static int getScreenWidth() {
        return METRICS.widthPixels;
    }

    public static int getScreenHeight() {
        return METRICS.heightPixels;
    }

    public static int dpToPxInt(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
        // becomes 28 px.
        return (int) (dp * METRICS.density + 0.5f);
    }
}
