/*
 * Wraps a reward video ad that the caller drives in order. The constructor builds the AdSlot,
 * loadAd starts the request, and showAd plays the ad once isValid returns true. Load results
 * arrive in TtRewardVideoLoadListener, which stores the ad, sets loaded and attaches
 * interactionListener. That listener forwards show, click, close, completion, video error and
 * verified reward events to the RewardCallback. Those forwarding callbacks clear loaded, except
 * the click callback, so an ad that has started showing no longer passes isValid.
 */
package com.calbetor.sdk.core.mix.sdk.tt;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.RewardCallback;

public final class TtRewardVideoAd extends AdController {
    private Context context;
    RewardCallback listener;
    public AdSlot rewardVideoSlot;
    public TTAdNative adNative;
    public TTRewardVideoAd rewardVideoAd;

    /**
     * Set to true by the load listener and cleared by the load error and by interactionListener.
     * isValid reads it.
     */
    public boolean loaded;

    /**
     * Only prepares the request. Nothing is fetched until loadAd is called.
     */
    public TtRewardVideoAd(final Context context, String adId, final JmAdSlot slot, final RewardCallback listener, final AdRecord record) {
        try {
            startRecord(record, "TT");
            adNative = JMTTAdManagerHolder.get().createAdNative(context);
            this.listener = listener;
            this.context = context;
            // Asks for 1080x1920 images in the orientation given by the JmAdSlot.
            rewardVideoSlot = new AdSlot.Builder().setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(slot.orientation)
                    .setUserID("")
                    .build();
        } catch (Throwable e) {
            listener.onError(ErrorUtils.getErrorInfo(25349), "TT");
            e.printStackTrace();
        }
    }

    public void loadAd() {
        // Each call creates a new TtRewardVideoLoadListener tied to this object, which writes the
        // result back into these fields.
        adNative.loadRewardVideoAd(rewardVideoSlot, new TtRewardVideoLoadListener(this));
    }

    public boolean isValid() {
        // Both checks are needed because onRewardVideoCached sets loaded without setting
        // rewardVideoAd.
        return loaded && rewardVideoAd != null;
    }

    public void showAd(Activity activity) {
        // Call this only after isValid returns true, because rewardVideoAd is null until
        // onRewardVideoAdLoad runs.
        rewardVideoAd.showRewardVideoAd(activity);
    }

    /**
     * Attached to the ad in TtRewardVideoLoadListener.onRewardVideoAdLoad. Each forwarding
     * callback does nothing when listener is null.
     */
    TTRewardVideoAd.RewardAdInteractionListener interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            LogUtil.d("TTRewardVideoAd onAdShow");
            if (listener != null) {
                // Cleared as soon as the ad shows, so isValid turns false while it plays.
                loaded = false;
                listener.onExposure("TT");
            }
        }

        @Override
        public void onAdVideoBarClick() {
            LogUtil.d("TTRewardVideoAd onAdVideoBarClick");
            if (listener != null) {
                // A click leaves loaded unchanged.
                listener.onClick("TT");
            }
        }

        @Override
        public void onAdClose() {
            if (listener != null) {
                loaded = false;
                listener.onClose();
            }
        }

        @Override
        public void onVideoComplete() {
            LogUtil.d("TTRewardVideoAd onVideoComplete");
            if (listener != null) {
                loaded = false;
                listener.onVideoComplete();
            }
        }

        @Override
        public void onVideoError() {
            LogUtil.d("TTRewardVideoAd onVideoError");
            if (listener != null) {
                loaded = false;
                // Playback failures are reported with error 16384, not a code from the SDK.
                listener.onError(ErrorUtils.getErrorInfo(16384), "TT");
            }
        }

        // Only a verified reward is forwarded. The amount and name are not passed on.
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            if (listener != null && rewardVerify) {
                loaded = false;
                listener.onReward("TT");
            }
        }

        @Override
        public void onSkippedVideo() {

        }
    };
}
