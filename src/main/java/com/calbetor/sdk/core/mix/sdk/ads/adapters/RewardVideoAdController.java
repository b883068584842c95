package com.calbetor.sdk.core.mix.sdk.ads.adapters;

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
    public boolean loaded;

    public RewardVideoAdController(Context context, String posId, final RewardCallback callback, AdRecord record) {
        try {
            startRecord(record, "");
            rewardVideoAd = new RewardVideoAD(context, posId, new RewardVideoADListener() {

                @Override
                public void onVideoCached() {
                    callback.onVideoCached("");

                }

                @Override
                public void onVideoComplete() {
                    callback.onVideoComplete();
                }

                @Override
                public void onADLoad() {
                    loaded = true;
                    markLoaded();
                    callback.onLoad("");
                }

                @Override
                public void onADShow() {
                    loaded = false;
                    callback.onExposure("");
                }

                @Override
                public void onADExpose() {
                }

                public void onReward() {
                    callback.onReward("");
                }

                @Override
                public void onADClick() {
                    loaded = false;
                    callback.onClick("");
                }

                @Override
                public void onError(AdError error) {
                    loadFailed();
                    LogUtil.d("" + error.getErrorMsg());
                    callback.onError(new com.calbetor.sdk.common.ads.AdError(error.getErrorCode(), error.getErrorMsg()), "");
                }

                @Override
                public void onADClose() {
                    loaded = false;
                    callback.onClose();
                }
            });
        } catch (Throwable e2) {
            callback.onError(ErrorUtils.getErrorInfo(25348), "");
            e2.printStackTrace();
        }
    }
}
