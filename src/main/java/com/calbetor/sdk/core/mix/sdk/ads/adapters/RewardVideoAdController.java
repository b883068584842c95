/*
 * Wraps a com.qq.e rewarded video ad, relays its events to a RewardCallback and keeps a loaded
 * flag for readiness checks. The constructor opens a record entry and builds the ad but does not
 * load it; callers then use loadAd, isValid and showAd in that order. onADLoad sets the flag and
 * closes the entry. Show, click and close clear the flag, so isValid turns false once the ad has
 * been used.
 */
package com.calbetor.sdk.core.mix.sdk.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.RewardCallback;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public final class RewardVideoAdController extends AdController {
    public RewardVideoAD rewardVideoAd;
    /**
     * Set only by onADLoad; cleared on show, click and close.
     */
    public boolean loaded;

    public RewardVideoAdController(Context context, String posId, final RewardCallback callback, AdRecord record) {
        try {
            startRecord(record, "GDT");
            rewardVideoAd = new RewardVideoAD(context, posId, new RewardVideoADListener() {

                @Override
                public void onVideoCached() {
                    callback.onCached("GDT");

                }

                @Override
                public void onVideoComplete() {
                    callback.onVideoComplete();
                }

                @Override
                public void onADLoad() {
                    loaded = true;
                    markLoaded();
                    callback.onLoad("GDT");
                }

                @Override
                public void onADShow() {
                    loaded = false;
                    callback.onExposure("GDT");
                }

                @Override
                public void onADExpose() {
                }

                public void onReward() {
                    callback.onReward("GDT");
                }

                @Override
                public void onADClick() {
                    loaded = false;
                    callback.onClick("GDT");
                }

                @Override
                public void onError(AdError error) {
                    // The entry is marked failed before the SDK code and message are logged and
                    // forwarded.
                    loadFailed();
                    LogUtil.d("" + error.getErrorMsg());
                    callback.onError(new com.calbetor.sdk.common.ads.AdError(error.getErrorCode(), error.getErrorMsg()), "GDT");
                }

                @Override
                public void onADClose() {
                    loaded = false;
                    callback.onClose();
                }
            });
        } catch (Throwable e) {
            callback.onError(ErrorUtils.getErrorInfo(25348), "GDT");
            e.printStackTrace();
        }
    }

    /**
     * Requires a constructor that succeeded; otherwise rewardVideoAd is null and this throws
     * NullPointerException.
     */
    public void loadAd() {
        rewardVideoAd.loadAD();
    }

    public boolean isValid() {
        // Needs both the local flag and the SDK's hasShown. After onADLoad and before any show it
        // returns true; after onADShow it returns false.
        return loaded && !rewardVideoAd.hasShown();
    }

    public void showAd(Activity activity) {
        // Does not check isValid itself.
        rewardVideoAd.showAD(activity);
    }
}
