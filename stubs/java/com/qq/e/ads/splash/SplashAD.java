// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only: a load with a non-empty
// placement id fills, an empty one has no ad. A splash: fetchAndShowIn loads it and shows it in the container for SHOW_MILLIS, ticking each second;
// a tap on it is a click, its "skip" child dismisses it early.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.OverlayAD;
import com.qq.e.comm.util.AdError;

public class SplashAD extends OverlayAD<SplashADListener> {
    public static final long SHOW_MILLIS = 5000;
    private final Context context;
    private final String posId;

    /**
     * fetchDelay is ignored in this stub; the real SDK takes it as the time-out, in milliseconds,
     * for fetching the splash ad.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        super(listener);
        this.context = context;
        this.posId = posId;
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

    @Override
    protected void tapped() {
        listener.onADClicked();
    }

    @Override
    protected void closeTapped() {
        dismiss();
    }

    private void show(ViewGroup container) {
        TextView skip = new TextView(context);
        skip.setText("skip");
        container.addView(newAdView(context, Color.rgb(0, 153, 255), skip), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        if (listener != null) {
            listener.onADDismissed();
        }
        listener = null;
    }
}
