// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only: a load with a non-empty
// placement id fills unless a test sets noFill. An interstitial (or a full-screen video one): shown as a view over the Activity; a tap on it is a
// click, its "×" child or close() closes it; the full-screen video completes after VIDEO_MILLIS.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.qq.e.ads.OverlayAD;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD extends OverlayAD<UnifiedInterstitialADListener> {
    public static boolean noFill = false;
    public static final long VIDEO_MILLIS = 15000;
    private final String posId;
    private UnifiedInterstitialMediaListener mediaListener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        super(listener);
        this.posId = posId;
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

    @Override
    protected void tapped() {
        listener.onADClicked();
    }

    @Override
    protected void closeTapped() {
        close();
    }

    public void show(Activity activity) {
        showOver(activity, Color.argb(160, 0, 0, 0));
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
