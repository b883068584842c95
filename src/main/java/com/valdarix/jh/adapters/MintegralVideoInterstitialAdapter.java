/*
 * Adapts the Mintegral interstitial-video SDK to the DAU video-interstitial adapter contract.
 * startRequestAd reads the app id, key and placement from the platform config and requires the
 * shared MintegtalManager to report the SDK initialised. It then, on the UI thread, either creates
 * and loads an MTGInterstitialVideoHandler or re-checks the existing one through loadVideo. SDK
 * events reach the base class through videoListener. videoHandler and loadtime are shared by the
 * request, show and callback paths.
 */
package com.valdarix.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUInterstitialConfig;
import com.valdarix.jh.listenser.DAUInterstitialCoreListener;
import com.valdarix.jh.utils.DAULogger;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

public class MintegralVideoInterstitialAdapter extends DAUVideoIntersAdapter{

    //	Mintegral SDK ID 661
    public static final int ADPLAT_ID = 661;
    //如果是插屏视频广告，将IS_VIDEO_INTERS设置为true
    public static final boolean IS_VIDEO_INTERS = true;
    /**
     * Created on the UI thread by the first successful request and reused until onFinishClearCache
     * drops it.
     */
    private MTGInterstitialVideoHandler videoHandler = null;
    private String mPid;
    /**
     * Epoch milliseconds of the last load start or confirmed success, used by loadVideo to
     * throttle reloads.
     */
    private long loadtime = 0;
    private InterstitialVideoListener videoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(String placementId) {
            log("onLoadSuccess:" + placementId);
        }

        @Override
        public void onVideoLoadSuccess(String placementId) {
            log("onVideoLoadSuccess:" + placementId);
            // A success callback counts only if the handler also reports ready; otherwise the
            // request is reported as failed.
            if (videoHandler != null && videoHandler.isReady()) {
                loadtime = System.currentTimeMillis();
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }

        }

        @Override
        public void onVideoLoadFail(String error) {
            log("onVideoLoadFail:" + error);
            notifyRequestAdFail(error);
        }

        // A failed show is reported through the request-failure path, not as a show or a close.
        @Override
        public void onShowFail(String error) {
            log("onShowFail:" + error);
            notifyRequestAdFail(error);
        }

        @Override
        public void onAdShow() {
            log("onAdShow");
            notifyShowAd();
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            log("onAdClose:" + isCompleteView);
            notifyCloseAd();
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            log("onVideoAdClicked:" + placementId);
            notifyClickAd();
        }

        // Completion is only logged; this interstitial reports no reward.
        @Override
        public void onVideoComplete(String placementId) {
            log("onVideoComplete:" + placementId);
        }

        @Override
        public void onEndcardShow(String placementId) {
            log("onEndcardShow:" + placementId);
        }
    };



    public MintegralVideoInterstitialAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adzListener) {
        super(context, adzConfig, adPlatConfig, adzListener);
    }

    /**
     * Returns true once work is posted to the UI thread; the outcome arrives later through
     * videoListener or loadVideo. adIdVals must look like "A/K,P": app id "A" and key "K" before
     * the comma, placement "P" after it; anything shorter returns false.
     */
    @Override
    public boolean startRequestAd() {
        String[] adIds = adPlatConfig.adIdVals.split(",");
        String configId = adIds[0];
        String[] splitIds = configId.split("/");
        if (adIds.length >= 2 && splitIds.length >= 2) {
            String appId = splitIds[0];
            String appKey = splitIds[1];
            mPid = adIds[1];
            log("广告开始 pid : "+mPid);
            if (TextUtils.isEmpty(appId) || mPid == null) {
                return false;
            }

            // ctx is cast to Activity here and when showing, so the adapter needs an Activity
            // context even though the handler itself is built from a plain Context.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }

            if(MintegtalManager.getInstance(ctx,appId, appKey).isInit()) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoHandler == null) {
                            //插屏视频广告初始化
                            log("new 广告");
                            videoHandler = new MTGInterstitialVideoHandler(ctx, mPid);
                            videoHandler.setInterstitialVideoListener(videoListener);
                            videoHandler.load();
                            loadtime = System.currentTimeMillis();
                        } else {
                            loadVideo();
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }
    /**
     * Called on the UI thread for repeat requests. A ready ad is reported as loaded at once;
     * otherwise a reload starts only if at least one minute (60000 ms) has passed since loadtime.
     * Example: loadtime 100000 and now 130000 gives 30000 < 60000, so no load starts and this
     * request gets no notification.
     */
    private  void  loadVideo(){

        if (videoHandler.isReady()) {
            log("广告已经缓存，可以直接播放");
            loadtime = System.currentTimeMillis();
            notifyRequestAdSuccess();
        } else {
            if (System.currentTimeMillis() - loadtime >= 1 * 60 * 1000) {
                log("请求间隔超过规定时间了，可以重新load");
                videoHandler.load();
                loadtime = System.currentTimeMillis();
            }else{
                log("两次load时间过于接近");
            }
        }
    }
    @Override
    public void startShowAd() {
        log(" startShowAd");
        // 展示广告
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // If no ad is ready, the show is dropped without any callback.
                    if (videoHandler != null && videoHandler.isReady()) {
                        videoHandler.show();
                    }
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        return videoHandler != null && videoHandler.isReady();
    }

    /**
     * After this the next request creates a new handler, with videoListener.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if(videoHandler != null) {
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // The tag includes the platform id so these log lines can be told apart from other
        // platforms'.
        String TAG = adPlatConfig.platId + "------Mintegral VideoInterstitial ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
