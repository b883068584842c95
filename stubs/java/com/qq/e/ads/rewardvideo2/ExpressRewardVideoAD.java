// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only: a load with a non-empty
// placement id fills; no-fill only when a test sets noFill. A rewarded video: loads and caches, then plays in a full-screen view over the Activity; it rewards and
// completes after VIDEO_MILLIS, a tap on it is a click, its "×" child closes it.
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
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

import java.util.HashMap;
import java.util.Map;

public class ExpressRewardVideoAD {
    public static boolean noFill = false;
    public static final long VIDEO_MILLIS = 15000;
    /** A cached video can be shown for 30 minutes. */
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private ExpressRewardVideoAdListener listener;
    private boolean shown;
    private long expireTimestamp;
    /** The player while the video shows. */
    private FrameLayout playerView;

    public ExpressRewardVideoAD(Context context, String posId, ExpressRewardVideoAdListener listener) {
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

    public void showAD(Activity activity) {
        shown = true;
        playerView = new FrameLayout(activity);
        playerView.setBackgroundColor(Color.BLACK);
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        playerView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
