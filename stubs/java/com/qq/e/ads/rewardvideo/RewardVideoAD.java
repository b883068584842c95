// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only: a load with a non-empty
// placement id fills, an empty one has no ad. A rewarded video: loads and caches, then plays in a full-screen view over the Activity; it rewards and
// completes after VIDEO_MILLIS, a tap on it is a click, its "×" child closes it.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.qq.e.ads.OverlayAD;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD extends OverlayAD<RewardVideoADListener> {
    public static final long VIDEO_MILLIS = 15000;
    private final String posId;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        super(listener);
        this.posId = posId;
    }

    public void loadAD() {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onError(new AdError(AdError.NO_AD, "no ad"));
                    return;
                }
                shown = false;
                listener.onADLoad();
                listener.onVideoCached();
            }
        }, 0);
    }

    public boolean hasShown() {
        return shown;
    }

    @Override
    protected void tapped() {
        listener.onADClick();
    }

    @Override
    protected void closeTapped() {
        ((ViewGroup) adView.getParent()).removeView(adView);
        if (listener != null) {
            listener.onADClose();
        }
    }

    public void showAD(Activity activity) {
        shown = true;
        showOver(activity, Color.BLACK);
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
            }
        }, 0);
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onReward();
                listener.onVideoComplete();
            }
        }, VIDEO_MILLIS);
    }
}
