/*
 * Adapts an ad SDK's rewarded video to the DAU video adapter contract. startRequestAd checks that
 * the SDK is ready and reads the comma-separated ID string. It then picks an orientation from the
 * screen size and posts loadAd to the UI thread. The SDK answers through mJmRewardVideoListener,
 * which stores the cached ad, sets isLoad and forwards each event to the base class's notify
 * methods. startShowAd plays the stored ad on the UI thread, so it has an effect only after
 * onRewardVideoCached has run, and onFinishClearCache resets flags and references before the next
 * request.
 */
package com.valdarix.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valdarix.common.UserApp;
import com.valdarix.common.utils.CommonUtil;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUVideoConfig;
import com.valdarix.jh.listenser.DAUVideoCoreListener;
import com.valdarix.jh.utils.DAULogger;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmRewardVideoListener;
import com.calbetor.sdk.common.proxy.IRewardAd;
import com.calbetor.sdk.common.proxy.JMAD;

public class UniplayVideoAdapter extends DAUVideoAdapter {
    /**
     * log rewrites TAG with the configured platform id on every call, so this literal prefix lasts
     * only until the first log call.
     */
    private static String TAG = "114------Uniplay Video ";
    public static final int ADPLAT_ID = 114;
    private JMAD jmad;
    private IRewardAd mIRewardAd;
    /**
     * 1 means height is greater than width, 2 otherwise; set on each request before loadAd reads
     * it.
     */
    private int orientation = 1;
    /**
     * Value reported by isLoaded: set by the cached callback, cleared on a new request, on error
     * and in onFinishClearCache.
     */
    private boolean isLoad = false;
    /**
     * Keeps onDisplayAd from reporting a video start more than once per request.
     */
    private boolean isVideoStart = false;

    public UniplayVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener videoCoreListener) {
        super(ctx, adzConfig, adPlatConfig, videoCoreListener);
    }

    @Override
    public boolean startRequestAd() {
        // No request is made unless the SDK app singleton reports ready; false tells the caller
        // nothing was started.
        if (!UniplayAdsApp.getInstance().isReadSdk()) {
            log(" oaid或imei 获取失败！不请求广告");
            return false;
        }
        log("startRequestAd 请求广告");
        // adIdVals holds "appId,pid": "a1,s9" gives appId a1 and slot s9, while "a1" alone has
        // length 1 and is refused; only pid reaches the SDK.
        String[] split = adPlatConfig.adIdVals.split(",");
        // Flags are reset before validation, so a refused request also leaves isLoaded false.
        isLoad = false;
        isVideoStart = false;
        if (split.length < 2) {
            return false;
        }

        String appId = split[0];
        String pid = split[1];
        log("appid : " + appId);
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity here and throughout, so the adapter needs an Activity context; a
        // finishing Activity counts as a failed request.
        if(ctx != null && !((Activity) ctx).isFinishing()){
            // A 1080x1920 screen gives orientation 1, and a 1920x1080 screen gives 2.
            if(CommonUtil.getScreenHeight(UserApp.curApp()) > CommonUtil.getScreenWidth(UserApp.curApp())){
                orientation = 1;
            } else {
                orientation = 2;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAd(pid);
                }
            });
        } else {
            return false;
        }
        return true;
    }

    private void loadAd(String slotId) {
        // A new SDK instance is created per load and replaces the previous reference.
        jmad = JMADManager.getInstance().create();
        JmAdSlot adSlot = new JmAdSlot.Builder()
                .setSlotId(slotId)
                .setOrientation(orientation)
                .build();
        jmad.loadRewardVideo((Activity) ctx, adSlot, mJmRewardVideoListener);
    }

    @Override
    public void startShowAd() {
        if(ctx != null && !((Activity) ctx).isFinishing()){
            log("startShowAd 开始展示广告");
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // If nothing has been cached yet, the show request is dropped without any
                    // notification.
                    if (null != mIRewardAd) {
                        mIRewardAd.showAd((Activity) ctx);
                    }
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        return isLoad;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * This only drops references; nothing is destroyed here. The listener is kept for a later
     * loadAd.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        isLoad = false;
        isVideoStart = false;
        if (mIRewardAd != null) {
            mIRewardAd = null;
        }
        if (jmad != null) {
            jmad = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        finish();
    }

    /**
     * Bridges SDK callbacks to the base class's notify methods; it is built once with the adapter
     * and reused by every load.
     */
    JmRewardVideoListener mJmRewardVideoListener = new JmRewardVideoListener() {
        @Override
        public void onRewardVideoAdLoad() {
            log("onRewardVideoAdLoad 广告加载");
        }

        @Override
        public void onRewardVideoCached(IRewardAd ad) {
            // A cache result that arrives after the Activity began finishing is dropped, so no
            // success is reported.
            if(ctx != null && !((Activity) ctx).isFinishing()){
                isLoad = true;
                if (ad != null) {
                    log("onRewardVideoCached 广告请求成功");
                    mIRewardAd = ad;
                    notifyRequestAdSuccess();
                }
            }
        }

        @Override
        public void onVideoComplete() {
            log("onVideoComplete 播放完成");
            notifyVideoCompleted();
        }

        @Override
        public void onDisplayAd() {
            // Repeated display callbacks within one request are logged but not forwarded.
            if(isVideoStart) {
                log("已触发不再重复触发: 视频播放");
            } else {
                isVideoStart = true;
                log("onDisplayAd 开始播放视频");
               notifyVideoStarted();
            }
        }

        @Override
        public void onClickAd() {
            log("onClickAd 点击广告");
            notifyClickAd();
        }

        @Override
        public void onCloseAd() {
            log("onCloseAd 关闭广告");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdError(AdError error) {
            // The failure reaches the base layer as one string: code 5 with message x gives
            // "code5msg:x".
            isLoad = false;
            log("请求失败 " + " error code: " + error.getErrorCode() + " error msg:" + error.getErrorMsg() + " error url" + error.getUrl());
            // 通知聚合层请求失败
            notifyRequestAdFail("code"+error.getErrorCode() + "msg:" + error.getErrorMsg());
        }

        @Override
        public void onReward() {
            log("onReward 通知发放奖励");
            // The reward is forwarded with an empty string.
            notifyVideoRewarded("");
        }


    };

    private void log(String msg) {
        // The prefix is rebuilt from platId on every call.
        TAG = adPlatConfig.platId + " ------Uniplay Video ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
