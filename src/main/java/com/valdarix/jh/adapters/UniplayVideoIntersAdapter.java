/*
 * Adapts the ad SDK's insert-video ads to the DAU interstitial contract. startRequestAd checks SDK
 * readiness and the "appId,pid" string, then posts loadAd to the UI thread, which sizes the slot
 * to the full screen. mJmInsertVideoListener turns SDK callbacks into base-class notifications and
 * ignores load results once isTimeOut is set or the Activity is finishing. startShowAd shows the
 * ad stored by onVideoCached, and onFinishClearCache destroys that ad on the UI thread and resets
 * the flags.
 */
package com.valdarix.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valdarix.common.UserApp;
import com.valdarix.common.utils.CommonUtil;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUInterstitialConfig;
import com.valdarix.jh.listenser.DAUInterstitialCoreListener;
import com.valdarix.jh.utils.DAULogger;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmInsertVideoListener;
import com.calbetor.sdk.common.proxy.IInsertVideoAd;
import com.calbetor.sdk.common.proxy.JMAD;

//Uniplay
public class UniplayVideoIntersAdapter extends DAUInterstitialAdapter {
    /**
     * log replaces this prefix with one built from the configured platform id on each call.
     */
    private static String TAG = "706------Uniplay videoInterstitial ";

    private boolean isLoad = false;
    /**
     * Keeps onDisplayAd from reporting the ad shown more than once per request.
     */
    private boolean isVideoStart = false;
    private JMAD jmad;
    private IInsertVideoAd mIInsertVideoAd;

    public static final int ADPLAT_ID = 706;

    public UniplayVideoIntersAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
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
        // Reset before validation so that a refused request also leaves isLoaded false.
        isLoad = false;
        isVideoStart = false;
        // "a1,s9" gives appId a1 and slot s9; a string without a comma has length 1 and is
        // refused.
        String[] split = adPlatConfig.adIdVals.split(",");

        if (split.length < 2) {
            return false;
        }

        String appId = split[0];
        String pid = split[1];
        log("appid : " + appId);
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appId)  || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx must be an Activity for these casts; a finishing Activity makes the request fail at
        // once.
        if(ctx != null && !((Activity) ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Returning true only means loadAd was scheduled; the outcome arrives through
                    // the listener.
                    loadAd(pid);
                }
            });
        } else {
            return false;
        }
        return true;
    }

    private void loadAd(String slotId) {
        // Both dimensions come from the application context, so a 1080x1920 screen gives a 1080 by
        // 1920 slot.
        int width = CommonUtil.getScreenWidth(UserApp.curApp());
        int hight = CommonUtil.getScreenHeight(UserApp.curApp());
        jmad = JMADManager.getInstance().create();
        JmAdSlot adSlot = new JmAdSlot.Builder()
                .setSlotId(slotId)
                .setWidth(width)
                .setHeight(hight)
                .build();
        // Each load creates a new SDK instance, and the previous reference is replaced.
        jmad.loadInsertVideo((Activity) ctx, adSlot, mJmInsertVideoListener);
    }

    @Override
    public void startShowAd() {
        log("startShowAd 准备展示广告");
        if (null != ctx && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If nothing was cached, the show request is dropped without notification.
                    if (mIInsertVideoAd != null) {
                        mIInsertVideoAd.show((Activity) ctx);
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
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Cleanup runs only while the Activity is alive; when it is finishing, flags and
        // references stay as they are.
        if (null != ctx && !((Activity) ctx).isFinishing()) {
            // 1.修改标志位
            isLoad = false;
            isVideoStart = false;
            // 2.清楚广告实例等
            if (mIInsertVideoAd != null) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mIInsertVideoAd != null) {
                            mIInsertVideoAd.destroy();
                            mIInsertVideoAd = null;
                        }
                    }
                });
            }

            if (jmad != null) {
                jmad = null;
            }
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        finish();
    }

    /**
     * Built once with the adapter and shared by every load; display, click and close are
     * forwarded, while start play, completion and receive are only logged.
     */
    JmInsertVideoListener mJmInsertVideoListener = new JmInsertVideoListener() {

        @Override
        public void onDisplayAd() {
            if (null != ctx && !((Activity) ctx).isFinishing()) {
                // 防止重复触发
                if(!isVideoStart) {
                    isVideoStart = true;
                    log("onDisplayAd 开始播放广告");
                    // A display is reported as the ad shown, at most once per request.
                    notifyShowAd();
                }
            }
        }

        @Override
        public void onClickAd() {
            log("onClickAd 广告点击");
            notifyClickAd();
        }

        @Override
        public void onCloseAd() {
            log("onCloseAd 关闭广告");
            notifyCloseAd();
        }

        @Override
        public void onAdError(AdError adError) {
            // Errors that arrive after isTimeOut is set or while the Activity is finishing are
            // dropped, so the base layer hears nothing.
            if(!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()){
                isLoad = false;
                log("请求失败 " + " error code: " + adError.getErrorCode() + " error msg:" + adError.getErrorMsg() + " error url" + adError.getUrl());
                // 通知聚合层请求失败
                notifyRequestAdFail("code"+adError.getErrorCode() + "msg:" + adError.getErrorMsg());
            }
        }

        @Override
        public void onAdVideoStartPlay() {
            // Playback start is not forwarded, because onDisplayAd already reports the showing.
            log("onAdVideoStartPlay 视频播放，不notify");
        }

        @Override
        public void onVideoComplete() {
            log("onVideoComplete 播放完成");

        }

        @Override
        public void onAdReceive() {
            log(" onAdReceive");

        }

        @Override
        public void onVideoCached(IInsertVideoAd insertVideoAd) {
            // Same guard as onAdError: a late result or a finishing Activity produces no success.
            if(!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()){
                if (insertVideoAd != null) {
                    mIInsertVideoAd = insertVideoAd;
                }
                // isLoad is set and success is reported even when the callback passes null.
                isLoad = true;
                log("onVideoCached 请求成功");
                notifyRequestAdSuccess();
            }
        }

    };

    private void log(String msg) {
        // The prefix is rebuilt from platId on every call.
        TAG = adPlatConfig.platId + " ------Uniplay videoInterstitial ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
