// Stand-in for Pangle's reward video (com.bytedance.sdk.openadsdk.TTRewardVideoAd): shown over the activity's
// content as a plain view whose empty video is shown, completed and rewarded at once; a click on the view is the
// bar click, a click on its close child the close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;
    private FrameLayout view;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        view = TTAdSdk.adView(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Show, completion and reward arrive in one post with no playback time between
                    // them, and the reward amount is always 0.
                    listener.onAdShow();
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, 0, "");
                }
            }
        });
    }
}
