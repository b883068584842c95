package com.calbetor.sdk.common.dynamic.util;

import android.util.Log;

import com.calbetor.sdk.common.AdManager;

/**
 * SDK log output, gated by a level: 0 prints nothing, 5 prints everything (error, warn, info, debug).
 */
public class LogUtil {

    /**
     * Defaults to 0, so nothing is logged until setDeBugModel raises the level. Any level of 4 or
     * more already prints all four kinds.
     */
    private static int sLevel = 0;

    public static void setDeBugModel(int level) {
        sLevel = level;
    }

    public static void e(String msg) {
        if (sLevel >= 1) {
            // String.valueOf turns a null message into "null" instead of failing.
            Log.e(AdManager.TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (sLevel >= 2) {
            Log.w(AdManager.TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (sLevel >= 3) {
            Log.i(AdManager.TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (sLevel >= 4) {
            Log.d(AdManager.TAG, String.valueOf(msg));
        }
    }
}
