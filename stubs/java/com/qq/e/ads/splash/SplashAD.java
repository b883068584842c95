// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only: a load with a non-empty
// placement id fills, an empty one has no ad. A splash: fetchAndShowIn loads it and shows it in the container for SHOW_MILLIS, ticking each second;
// a tap on it is a click, its "skip" child dismisses it early.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    public static final long SHOW_MILLIS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String posId;
    private SplashADListener listener;
    /** The splash while it shows. */
    private FrameLayout splashView;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    private void deliver(final Runnable callback, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    callback.run();
                }
            }
        }, delay);
    }

    public void fetchAndShowIn(final ViewGroup container) {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
                    return;
                }
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
                show(container);
            }
        }, 0);
    }

    private void show(ViewGroup container) {
        splashView = new FrameLayout(context);
        splashView.setBackgroundColor(Color.rgb(0, 153, 255));
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        });
        TextView skip = new TextView(context);
        skip.setText("skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        splashView.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        for (long left = SHOW_MILLIS - 1000; left >= 0; left -= 1000) {
            final long millisLeft = left;
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onADTick(millisLeft);
                    if (millisLeft == 0) {
                        dismiss();
                    }
                }
            }, SHOW_MILLIS - left);
        }
    }

    private void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (splashView != null && splashView.getParent() != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        if (listener != null) {
            listener.onADDismissed();
        }
        listener = null;
    }
}
