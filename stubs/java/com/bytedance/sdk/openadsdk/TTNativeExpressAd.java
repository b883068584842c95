// Stand-in for Pangle's express ad (com.bytedance.sdk.openadsdk.TTNativeExpressAd): render() reports success,
// the view's first showing on screen the exposure (and for a draw video its start), a click on the view the click,
// and a click on its close child the close (dismiss for a shown interaction ad, the dislike callback otherwise).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    private final AdSlot slot;
    private final boolean video;
    private final FrameLayout view;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoAdListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private boolean rendered;
    private boolean shown;
    private boolean interaction;

    TTNativeExpressAd(Context context, AdSlot slot, boolean video) {
        this.slot = slot;
        this.video = video;
        view = TTAdSdk.adView(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClicked(view, 0);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        TTAdSdk.postOnAttach(view, new Runnable() {
            @Override
            public void run() {
                exposeIfShown();
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoAdListener = listener;
    }

    /**
     * The activity is ignored: no dislike box is shown, and a close picks option 0 at once.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /** The stand-in has one creative, so there is nothing to cycle. */
    public void setSlideIntervalTime(int intervalMillis) {
    }

    public void render() {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                rendered = true;
                if (interactionListener != null) {
                    interactionListener.onRenderSuccess(view, slot.expressViewAcceptedWidth, slot.expressViewAcceptedHeight);
                }
                if (video && videoAdListener != null) {
                    videoAdListener.onVideoLoad();
                }
                exposeIfShown();
            }
        });
    }

    /** Shows the interaction ad over the activity's content. */
    public void showInteractionExpressAd(Activity activity) {
        if (view.getParent() == null) {
            interaction = true;
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void destroy() {
        removeView();
        interactionListener = null;
        videoAdListener = null;
        dislikeCallback = null;
    }

    private void exposeIfShown() {
        if (rendered && !shown && view.isAttachedToWindow()) {
            shown = true;
            if (interactionListener != null) {
                interactionListener.onAdShow(view, 0);
            }
            // The draw video only ever starts here; pause, progress and completion are never
            // reported.
            if (video && videoAdListener != null) {
                videoAdListener.onVideoAdStartPlay();
            }
        }
    }

    private void close() {
        if (interaction) {
            removeView();
            if (interactionListener instanceof AdInteractionListener) {
                ((AdInteractionListener) interactionListener).onAdDismiss();
            }
        } else if (dislikeCallback != null) {
            dislikeCallback.onSelected(0, "close");
        }
    }

    private void removeView() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
