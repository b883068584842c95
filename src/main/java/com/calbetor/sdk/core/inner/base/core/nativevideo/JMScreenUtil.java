package com.calbetor.sdk.core.inner.base.core.nativevideo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;

/**
 * Window helpers of the video views (the host Activity, status bar, system UI, orientation) and
 * the saved playback position of a url, kept only while JMVideoAbstract.SAVE_PROGRESS is set.
 */
public final class JMScreenUtil {
    private static final String PROGRESS_PREFS = "jm_video_progress";

    /**
     * The Activity behind a context, or null when there is none.
     */
    public static Activity getActivity(Context context) {
        // Walks the chain of base contexts, so a view's context wrapped by a theme still finds its
        // Activity; an Application or service context ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void setRequestedOrientation(Context context, int orientation) {
        Activity activity = getActivity(context);
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    public static void showStatusBar(Context context) {
        Activity activity = getActivity(context);
        // Status bar flags change only while JMVideoAbstract.TOOL_BAR_EXIST is set; otherwise the
        // call does nothing.
        if (JMVideoAbstract.TOOL_BAR_EXIST && activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideStatusBar(Context context) {
        Activity activity = getActivity(context);
        if (JMVideoAbstract.TOOL_BAR_EXIST && activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void showSystemUI(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public static void hideSystemUI(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) {
            // Sticky immersive mode lets a swipe show the bars for a moment, after which they hide
            // again by themselves.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void saveProgress(Context context, Object url, long progress) {
        if (JMVideoAbstract.SAVE_PROGRESS) {
            // The key is String.valueOf(url), so a null url is stored under "null". apply() writes
            // in the background.
            prefs(context).edit().putLong(String.valueOf(url), progress).apply();
        }
    }

    public static long getSavedProgress(Context context, Object url) {
        // Gives 0 both when nothing was saved and when SAVE_PROGRESS is off, so 0 means start from
        // the beginning.
        return JMVideoAbstract.SAVE_PROGRESS ? prefs(context).getLong(String.valueOf(url), 0) : 0;
    }

    public static void clearSavedProgress(Context context, String url) {
        // Removes the entry even while SAVE_PROGRESS is off.
        prefs(context).edit().remove(String.valueOf(url)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE);
    }
}
