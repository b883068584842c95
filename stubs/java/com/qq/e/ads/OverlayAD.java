// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only: what its interstitial, rewarded
// video and splash ads share. Callbacks are posted to the main looper and dropped once the ad has no listener;
// the ad shows as a view with a close child at its top end, and a tap on the view is a click.
package com.qq.e.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class OverlayAD<L> {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected L listener;
    /** The ad's view while it shows. */
    protected FrameLayout adView;

    protected OverlayAD(L listener) {
        this.listener = listener;
    }

    /** A tap on the ad's view; the listener is not null here. */
    protected abstract void tapped();

    /** A tap on the view's close child. */
    protected abstract void closeTapped();

    protected void deliver(final Runnable callback, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    callback.run();
                }
            }
        }, delay);
    }

    /** Makes adView in the background colour, with closeView at its top end. */
    protected FrameLayout newAdView(Context context, int background, TextView closeView) {
        adView = new FrameLayout(context);
        adView.setBackgroundColor(background);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    tapped();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTapped();
            }
        });
        adView.addView(closeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return adView;
    }

    /** Shows adView over the whole Activity, with a white "×" as its close child. */
    protected void showOver(Activity activity, int background) {
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        activity.addContentView(newAdView(activity, background, close), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
