/*
 * Adapts the Mintegral rewarded-video SDK to the DAU video adapter contract. startRequestAd reads
 * the app id, key and placement from the platform config and requires the shared MintegtalManager
 * to report the SDK initialised. It then, on the UI thread, either creates and loads an
 * MTGRewardVideoHandler or re-checks the existing one through loadVideo. SDK events reach the base
 * class through videoListener, which turns them into notify calls. videoHandler and loadtime are
 * shared by the request, show and callback paths.
 */
package com.valdarix.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUVideoConfig;
import com.valdarix.jh.listenser.DAUVideoCoreListener;
import com.valdarix.jh.utils.DAULogger;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

public class MintegralVideoAdapter extends DAUVideoAdapter{

    //	Mintegral SDK ID 661
    public static final int ADPLAT_ID = 661;
    /**
     * Created on the UI thread by the first successful request and reused until onFinishClearCache
     * drops it.
     */
    private MTGRewardVideoHandler videoHandler = null;
    private String mPid;
    /**
     * Epoch milliseconds of the last load start or confirmed success, used by loadVideo to
     * throttle reloads.
     */
    private long loadtime = 0;
    private RewardVideoListener videoListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(String placementId) {
            log("onLoadSuccess:" + placementId);
        }

        @Override
        public void onVideoLoadSuccess(String placementId) {
            log("onVideoLoadSuccess:" + placementId);
            // A success callback counts only if the handler also reports ready; otherwise the
            // request is reported as failed so the caller can retry.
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

        @Override
        public void onAdShow() {
            log("onAdShow");
            notifyVideoStarted();
        }

        // Completion and reward are reported from onVideoComplete, so the close flag and reward
        // values here are only logged.
        @Override
        public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
            log("onAdClose:" + isCompleteView);
            notifyCloseVideoAd();
        }

        // A failed show is reported as a start followed at once by a close, the same pair that
        // onAdShow and onAdClose give for a normal playback.
        @Override
        public void onShowFail(String error) {
            log("onShowFail:" + error);
            notifyVideoStarted();
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            log("onVideoAdClicked:" + placementId);
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(String placementId) {
            log("onVideoComplete:" + placementId);
            notifyVideoCompleted();
            // The reward is reported with an empty name, independent of the reward values the SDK
            // passes to onAdClose.
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(String placementId) {
            log("onEndcardShow:" + placementId);
        }
    };

    public MintegralVideoAdapter(Context context, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener adzListener) {
        super(context, adzConfig, adPlatConfig, adzListener);
    }

    /**
     * Returns true once work is posted to the UI thread; the load outcome arrives later through
     * videoListener or loadVideo. adIdVals must look like "A/K,P": splitting on "," gives "A/K"
     * and "P", and splitting "A/K" on "/" gives app id "A" and key "K", with "P" as placement;
     * anything shorter returns false.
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

            // ctx is cast to Activity here, when loading and when showing, so this adapter needs
            // an Activity context.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }

            if(MintegtalManager.getInstance(ctx,appId, appKey).isInit()) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoHandler == null) {
                            //奖励广告初始化
                            log("new 广告");
                            videoHandler = new MTGRewardVideoHandler((Activity) ctx, mPid);
                            videoHandler.setRewardVideoListener(videoListener);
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
     * otherwise a reload starts only if at least five minutes (300000 ms) have passed since
     * loadtime. Example: loadtime 0 and now 200000 gives 200000 < 300000, so no load starts and
     * this request gets neither success nor failure.
     */
    private  void  loadVideo(){

        if (videoHandler.isReady()) {
            log("广告已经缓存，可以直接播放");
            loadtime = System.currentTimeMillis();
            notifyRequestAdSuccess();
        } else {
            if (System.currentTimeMillis() - loadtime >= 5 * 60 * 1000) {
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
                        videoHandler.show(mPid);
                    }
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Dropping the handler means the next startRequestAd builds a fresh one with videoListener.
        if(videoHandler != null) {
            videoHandler.setRewardVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        String TAG = adPlatConfig.platId + "------Mintegral Video ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
