/*
 * Loads and shows a GDT express rewarded video, passing SDK events on to the video core listener.
 * startRequestAd creates a new SDK object on the UI thread and starts loading, and success is
 * reported only when the video is cached. isloaded links the listener to startShowAd and isLoaded:
 * it is set on caching and cleared on close, error and clearing. An ad counts as showable only if
 * it is loaded, not yet shown, and more than one second from its expire timestamp; otherwise
 * startShowAd reloads instead of showing.
 */
package com.valdarix.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUVideoConfig;
import com.valdarix.jh.listenser.DAUVideoCoreListener;
import com.valdarix.jh.utils.DAULogger;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTExpressVideoAdapter  extends DAUVideoAdapter {


    public final static int ADPLAT_ID = 103;
    private static String TAG = ADPLAT_ID + "------GDT Express Video ";
    /**
     * Only one SDK object is held; a new request destroys the old one before replacing it.
     */
    private ExpressRewardVideoAD  expressRewardVideoAD;
    private boolean isloaded = false;

    public GDTExpressVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener videoCoreListener) {
        super(ctx, adzConfig, adPlatConfig, videoCoreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        // Needs "appId,posId"; trailing empty parts are dropped by split, so "a," fails the length
        // check.
        String[] adIdEntities = adPlatConfig.adIdVals.split(",");
        if (adIdEntities.length < 2)
            return false;
        final String appId = adIdEntities[0];
        final String pid = adIdEntities[1];
        log("appid : " + appId);
        log("pid : " + pid);
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pid)) {
            // Start time for the load duration logged in onVideoCached.
            mTime =  System.currentTimeMillis();
            if (ctx != null && !((Activity)ctx).isFinishing()) {
                GDTAdApp.getInstance().initSDK(ctx,appId);
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(expressRewardVideoAD != null){
                            expressRewardVideoAD.destroy();
                        }
                        expressRewardVideoAD = new ExpressRewardVideoAD(ctx, pid, expressRewardVideoAdListener);
                        expressRewardVideoAD.loadAD();
                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    public void startShowAd() {
        if (ctx != null && !((Activity)ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (expressRewardVideoAD != null) {
                        log(" startShowAd mRewardVideoAd.hasShown() : " + expressRewardVideoAD.hasShown());
                        log(" startShowAd SystemClock.elapsedRealtime() : " + SystemClock.elapsedRealtime());
                        log( " startShowAd mRewardVideoAd.getExpireTimestamp() : " + expressRewardVideoAD.getExpireTimestamp());
                    }
                    // With an expire timestamp of 60000 and elapsedRealtime 59500, 59500 < 59000
                    // is false, so the ad is reloaded instead of shown.
                    if (expressRewardVideoAD != null && isloaded && !expressRewardVideoAD.hasShown()  && SystemClock.elapsedRealtime() < expressRewardVideoAD.getExpireTimestamp() - 1000){
                        expressRewardVideoAD.showAD((Activity) ctx);
                    } else if (expressRewardVideoAD != null) {
                        // A stale or already shown ad triggers a fresh load; no failure is
                        // reported from here.
                        expressRewardVideoAD.loadAD();
                    }
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        if (expressRewardVideoAD != null) {
            log( " startShowAd mRewardVideoAd.hasShown() : " + expressRewardVideoAD.hasShown());
            log( " startShowAd SystemClock.elapsedRealtime() : " + SystemClock.elapsedRealtime());
            log( " startShowAd mRewardVideoAd.getExpireTimestamp() : " + expressRewardVideoAD.getExpireTimestamp());
        }
        // Same test as startShowAd, so isLoaded is true exactly when startShowAd would show.
        return expressRewardVideoAD != null && isloaded && !expressRewardVideoAD.hasShown() && SystemClock.elapsedRealtime() < expressRewardVideoAD.getExpireTimestamp() - 1000;
    }

    @Override
    public void onFinishClearCache() {
        // The SDK object is destroyed and dropped; the listener is kept for the next request.
        isloaded = false;
        if(expressRewardVideoAD != null){
            expressRewardVideoAD.destroy();
            expressRewardVideoAD = null;
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    /**
     * Left empty; the listener checks isTimeOut itself and drops late results.
     */
    @Override
    public void requestTimeOut() {
    }

    private long mTime;

    private ExpressRewardVideoAdListener expressRewardVideoAdListener = new ExpressRewardVideoAdListener() {
        @Override
        public void onAdLoaded() {
            // Only logged; success is reported once the video is cached.
            log("onAdLoaded");
        }

        @Override
        public void onVideoCached() {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            log(" onVideoCached 请求成功  : " + (System.currentTimeMillis() - mTime));
            isloaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onShow() {
            log(" onShow");
            if (ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            notifyVideoStarted();
        }

        @Override
        public void onExpose() {
            log("onExpose");
        }

        @Override
        public void onReward(Map<String, Object> map) {
            log(" onReward");
            // The reward is reported with an empty string; the SDK's map is not passed on.
            notifyVideoRewarded("");
        }

        @Override
        public void onClick() {
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete() {
            log(" onVideoComplete");
            notifyVideoCompleted();
        }

        @Override
        public void onClose() {
            log(" onClose");
            notifyCloseVideoAd();
            // Cleared after the close notification, so the shown ad is not treated as loaded
            // again.
            isloaded = false;
        }

        @Override
        public void onError(AdError adError) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            String msg = "paramCode : " + adError.getErrorCode() + " paramString : " + adError.getErrorMsg();
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
            isloaded = false;
        }

    };

    /**
     * Rebuilds the static TAG from the configured platId before every message.
     */
    private void log(String message){
        TAG = adPlatConfig.platId + "------GDT Express Video ";
        DAULogger.LogDByDebug(TAG + message);
    }
}
