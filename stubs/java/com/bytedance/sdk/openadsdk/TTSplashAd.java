// Stand-in for Pangle's splash ad (com.bytedance.sdk.openadsdk.TTSplashAd): its view's first showing on screen is
// the exposure, a click on it the click, a click on its close child the skip; SHOW_MILLIS after showing, time is over.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public static final long SHOW_MILLIS = 5000;

    private final FrameLayout view;
    private AdInteractionListener listener;
    private boolean shown;
    private boolean ended;

    TTSplashAd(Context context) {
        view = TTAdSdk.adView(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !ended) {
                    // The type is always 0 in this stub; the Pangle SDK passes the ad's
                    // interaction type here.
                    listener.onAdClicked(view, 0);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(true);
            }
        });
        TTAdSdk.postOnAttach(view, new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    private void show() {
        if (shown) {
            return;
        }
        shown = true;
        if (listener != null) {
            listener.onAdShow(view, 0);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                end(false);
            }
        }, SHOW_MILLIS);
    }

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        if (listener != null) {
            if (skipped) {
                listener.onAdSkip();
            } else {
                listener.onAdTimeOver();
            }
        }
    }
}
