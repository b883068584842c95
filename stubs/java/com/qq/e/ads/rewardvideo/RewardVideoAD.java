// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only: a load with a non-empty
// placement id fills, an empty one has no ad. A rewarded video: loads and caches, then plays in a full-screen view over the Activity; it rewards and
// completes after VIDEO_MILLIS, a tap on it is a click, its "×" child closes it.
package com.qq.e.ads.rewardvideo;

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

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    public static final long VIDEO_MILLIS = 15000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private RewardVideoADListener listener;
    private boolean shown;
    /** The player while the video shows. */
    private FrameLayout playerView;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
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

    public void showAD(Activity activity) {
        shown = true;
        playerView = new FrameLayout(activity);
        playerView.setBackgroundColor(Color.BLACK);
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClick();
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
                    listener.onADClose();
                }
            }
        });
        playerView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
