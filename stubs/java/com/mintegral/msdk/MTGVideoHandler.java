// Stand-in for the Mintegral ad SDK, written from the project's calls only: what its interstitial and rewarded
// video handlers share. A load with a non-empty unit id fills unless a test sets the handler's noFill.
// The video plays in a full-screen view over the Activity; it completes after VIDEO_MILLIS, a tap on it is a
// click, its "×" child closes it.
package com.mintegral.msdk;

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

public abstract class MTGVideoHandler<L extends MTGVideoHandler.Listener> {
    public static final long VIDEO_MILLIS = 15000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String unitId;
    protected L listener;
    private boolean ready;
    private boolean completed;
    /** The player while the video shows. */
    private FrameLayout playerView;

    /** The callbacks both handlers' listeners have. */
    public interface Listener {
        void onLoadSuccess(String unitId);

        void onVideoLoadSuccess(String unitId);

        void onVideoLoadFail(String error);

        void onAdShow();

        void onShowFail(String error);

        void onVideoAdClicked(String unitId);

        void onVideoComplete(String unitId);

        void onEndcardShow(String unitId);
    }

    protected MTGVideoHandler(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    /** The handler's own noFill switch. */
    protected abstract boolean noFill();

    /** Tells the listener (never null here) that the video closed. */
    protected abstract void closed(boolean completed);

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

    public void load() {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (noFill() || unitId == null || unitId.isEmpty()) {
                    ready = false;
                    listener.onVideoLoadFail("no ads available");
                    return;
                }
                ready = true;
                listener.onLoadSuccess(unitId);
                if (listener != null) {
                    listener.onVideoLoadSuccess(unitId);
                }
            }
        }, 0);
    }

    public boolean isReady() {
        return ready;
    }

    protected void play() {
        if (!ready || !(context instanceof Activity)) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onShowFail(ready ? "no activity" : "no ad ready");
                }
            }, 0);
            return;
        }
        ready = false;
        completed = false;
        playerView = new FrameLayout(context);
        playerView.setBackgroundColor(Color.BLACK);
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoAdClicked(unitId);
                }
            }
        });
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacksAndMessages(null);
                ((ViewGroup) playerView.getParent()).removeView(playerView);
                if (listener != null) {
                    closed(completed);
                }
            }
        });
        playerView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ((Activity) context).addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        }, 0);
        deliver(new Runnable() {
            @Override
            public void run() {
                completed = true;
                listener.onVideoComplete(unitId);
                if (listener != null) {
                    listener.onEndcardShow(unitId);
                }
            }
        }, VIDEO_MILLIS);
    }
}
