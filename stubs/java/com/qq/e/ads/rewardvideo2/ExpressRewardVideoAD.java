// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only: a load with a non-empty
// placement id fills unless a test sets noFill. A rewarded video: loads and caches, then plays in a full-screen view over the Activity; it rewards and
// completes after VIDEO_MILLIS, a tap on it is a click, its "×" child closes it.
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.ads.OverlayAD;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class ExpressRewardVideoAD extends OverlayAD<ExpressRewardVideoAdListener> {
    public static boolean noFill = false;
    public static final long VIDEO_MILLIS = 15000;
    /** A cached video can be shown for 30 minutes. */
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000;
    private final String posId;
    private boolean shown;
    private long expireTimestamp;

    public ExpressRewardVideoAD(Context context, String posId, ExpressRewardVideoAdListener listener) {
        super(listener);
        this.posId = posId;
    }

    public void loadAD() {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (noFill || posId == null || posId.isEmpty()) {
                    listener.onError(new AdError(AdError.NO_AD, "no ad"));
                    return;
                }
                shown = false;
                expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MILLIS;
                listener.onAdLoaded();
                listener.onVideoCached();
            }
        }, 0);
    }

    public boolean hasShown() {
        return shown;
    }

    /** In SystemClock.elapsedRealtime() time. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    @Override
    protected void tapped() {
        listener.onClick();
    }

    @Override
    protected void closeTapped() {
        ((ViewGroup) adView.getParent()).removeView(adView);
        if (listener != null) {
            listener.onClose();
        }
    }

    public void showAD(Activity activity) {
        shown = true;
        showOver(activity, Color.BLACK);
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onShow();
                listener.onExpose();
            }
        }, 0);
        deliver(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", posId + "-" + expireTimestamp);
                listener.onReward(reward);
                listener.onVideoComplete();
            }
        }, VIDEO_MILLIS);
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
