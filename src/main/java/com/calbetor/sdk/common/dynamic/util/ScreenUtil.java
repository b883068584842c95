package com.calbetor.sdk.common.dynamic.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Display metrics: dp/px conversion, screen size in px and orientation.
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before the cast. Example: 10 dp at density 2.75
        // gives 27.5 + 0.5, which is 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding: 28 px at density 2.75 gives 10.18 + 0.5, which truncates to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Follows the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
