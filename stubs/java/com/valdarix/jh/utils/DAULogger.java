// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. Debug log.
package com.valdarix.jh.utils;

import android.util.Log;

public class DAULogger {
    public static void LogDByDebug(String msg) {
        Log.d("DAU", msg);
    }
}
