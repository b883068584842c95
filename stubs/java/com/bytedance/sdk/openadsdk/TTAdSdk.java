// Stand-in for the Pangle ad SDK entry point (com.bytedance.sdk.openadsdk.TTAdSdk): keeps the config it was
// started with and hands out the one ad manager. A load with a code id fills.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class TTAdSdk {
    public static final int ERROR_NO_AD = -1;

    public static TTAdConfig config;
    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    static boolean fills(AdSlot slot) {
        return slot != null && !TextUtils.isEmpty(slot.codeId);
    }

    /** The ad's view: a plain FrameLayout; a click on it is the ad's click, a click on its one child the close. */
    static FrameLayout adView(Context context, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout view = new FrameLayout(context);
        view.setOnClickListener(onClick);
        View close = new View(context);
        close.setContentDescription("close");
        close.setOnClickListener(onClose);
        view.addView(close, new FrameLayout.LayoutParams(48, 48, Gravity.TOP | Gravity.END));
        return view;
    }

    /** Each time the view is attached to a window, onAttached is posted to the main looper. */
    static void postOnAttach(View view, final Runnable onAttached) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                post(onAttached);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
