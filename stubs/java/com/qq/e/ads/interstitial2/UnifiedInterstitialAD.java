// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only: a load with a non-empty
// placement id fills; no-fill only when a test sets noFill. An interstitial (or a full-screen video one): shown as a view over the Activity; a tap on it is a
// click, its "×" child or close() closes it; the full-screen video completes after VIDEO_MILLIS.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    public static boolean noFill = false;
    public static final long VIDEO_MILLIS = 15000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    /** The ad while it shows. */
    private FrameLayout adView;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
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

    private void load(final boolean video) {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (noFill || posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
                    return;
                }
                listener.onADReceive();
                if (video && listener != null) {
                    listener.onVideoCached();
                }
            }
        }, 0);
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void show(Activity activity) {
        adView = new FrameLayout(activity);
        adView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        });
        TextView closeView = new TextView(activity);
        closeView.setText("×");
        closeView.setTextColor(Color.WHITE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        adView.addView(closeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
            }
        }, 0);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
        deliver(new Runnable() {
            @Override
            public void run() {
                if (mediaListener != null) {
                    mediaListener.onVideoStart();
                }
            }
        }, 0);
        deliver(new Runnable() {
            @Override
            public void run() {
                if (mediaListener != null) {
                    mediaListener.onVideoComplete();
                }
            }
        }, VIDEO_MILLIS);
    }

    public void close() {
        if (adView == null || adView.getParent() == null) {
            return;
        }
        ((ViewGroup) adView.getParent()).removeView(adView);
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onADClosed();
        }
    }

    public void destroy() {
        listener = null;
        mediaListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
