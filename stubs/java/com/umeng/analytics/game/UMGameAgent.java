// Stand-in for the Umeng game analytics service (com.umeng.analytics.game.UMGameAgent): keeps the start-up and
// every session resume and pause it was told of, so a run can show them.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {
    public static int initCount;
    public static final List<String> sessions = new ArrayList<>();

    public static void init(Context context) {
        initCount++;
    }

    public static void onResume(Context context) {
        sessions.add("resume " + context.getClass().getName());
        Log.i("UMGameAgent", "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        sessions.add("pause " + context.getClass().getName());
        Log.i("UMGameAgent", "onPause " + context.getClass().getName());
    }
}
