/*
 * Implements the JMAD entry points. For each ad format it builds an ad object, fills its AdRecord
 * with a request id, slot id and request time, and passes its slot to AdSlotLoader.load together
 * with a callback for that format. Most of these loads first need ChannelController.canRequestAd()
 * and the object's init flag; when either is false, error 25088 goes to the object's onError or to
 * the listener. Insert-video and reward-video objects are reached through static fields, so the
 * show methods act on whatever was loaded last and need a load first. recycler and
 * destroyRewardVideo both end in SdkContext.release.
 */
package com.calbetor.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmBannerListener;
import com.calbetor.sdk.common.ads.listener.JmDownloadListener;
import com.calbetor.sdk.common.ads.listener.JmDrawVideoListener;
import com.calbetor.sdk.common.ads.listener.JmFeedNativeListener;
import com.calbetor.sdk.common.ads.listener.JmInsertListener;
import com.calbetor.sdk.common.ads.listener.JmInsertVideoListener;
import com.calbetor.sdk.common.ads.listener.JmInterActionListener;
import com.calbetor.sdk.common.ads.listener.JmNativeDataListener;
import com.calbetor.sdk.common.ads.listener.JmNativeListener;
import com.calbetor.sdk.common.ads.listener.JmRewardVideoListener;
import com.calbetor.sdk.common.ads.listener.JmSplashListener;
import com.calbetor.sdk.common.dynamic.ChannelController;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.common.proxy.JMAD;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.net.report.EventReporter;
import com.calbetor.sdk.core.mix.sdk.BannerAd;
import com.calbetor.sdk.core.mix.sdk.DrawVideoAdController;
import com.calbetor.sdk.core.mix.sdk.DrawVideoAdResponseCallback;
import com.calbetor.sdk.core.mix.sdk.FeedNativeAdController;
import com.calbetor.sdk.core.mix.sdk.FeedNativeAdResponseCallback;
import com.calbetor.sdk.core.mix.sdk.InsertAdController;
import com.calbetor.sdk.core.mix.sdk.InsertAdResponseCallback;
import com.calbetor.sdk.core.mix.sdk.InsertVideoAd;
import com.calbetor.sdk.core.mix.sdk.InsertVideoAdResponseCallback;
import com.calbetor.sdk.core.mix.sdk.InterActionAd;
import com.calbetor.sdk.core.mix.sdk.InterActionAdResponseCallback;
import com.calbetor.sdk.core.mix.sdk.JmNativeAd;
import com.calbetor.sdk.core.mix.sdk.JmNativeAdResponseCallback;
import com.calbetor.sdk.core.mix.sdk.JmNativeDataAd;
import com.calbetor.sdk.core.mix.sdk.JmNativeDataAdResponseCallback;
import com.calbetor.sdk.core.mix.sdk.RewardVideoAdManager;
import com.calbetor.sdk.core.mix.sdk.SplashAdLoader;
import com.calbetor.sdk.core.mix.sdk.SplashAdLoadCallback;
import com.calbetor.sdk.core.mix.sdk.SplashAdTimeoutTask;
import com.calbetor.sdk.core.mix.sdk.ads.adapters.RewardVideoAdController;
import com.calbetor.sdk.core.mix.sdk.ads.loader.AdSlotLoader;

public class JmAdImpl implements JMAD {

    public JmAdImpl() {
    }

    public JmAdImpl(Context application) {

    }


    @Override
    public void loadBannerAd(Activity activity, ViewGroup viewGroup, JmAdSlot adSlot, JmBannerListener listener) {
        // BannerAd runs the whole load flow itself; no channel or init check is made here.
        BannerAd bannerAd = new BannerAd(activity, viewGroup, adSlot, listener);
        bannerAd.loadAd();
    }

    @Override
    public void loadInsertVideo(Activity activity, JmAdSlot adSlot, JmInsertVideoListener listener) {
        InsertVideoAd insertVideoAd = InsertVideoAd.init(activity,adSlot,listener);
        // 状态: 1 加载中, 2 已加载完毕
        if (insertVideoAd.state.get() == 1) {
            Log.w("adsdk_tag","插屏视频正在加载中");
        } else if (insertVideoAd.state.get() == 2) {
            Log.w("adsdk_tag","插屏视频已经加载完毕,请直接使用");
            // A load call after the video is cached does not request again; it only sends
            // onVideoCached to the listener once more.
            if (insertVideoAd.listener != null) {
                insertVideoAd.listener.onVideoCached(insertVideoAd);
            }
        } else {
            // Any state other than 1 or 2 starts a new request, and a new AdRecord is made so each
            // attempt gets a fresh request id.
            insertVideoAd.state.set(1);
            insertVideoAd.statistics = new AdRecord();
            insertVideoAd.statistics.requestId = Utils.getRequestId();
            insertVideoAd.statistics.slot_id = adSlot == null ? null : adSlot.slotId;
            // Needs both the channel permission and the static InsertVideoAd.isInit flag; if
            // either is false the request is never sent and 25088 is reported.
            if (ChannelController.canRequestAd() && InsertVideoAd.isInit) {
                try {
                    insertVideoAd.state.set(1);
                    insertVideoAd.statistics.requestTime = System.currentTimeMillis();
                    AdSlotLoader.load(insertVideoAd.adSlot,
                            new InsertVideoAdResponseCallback(insertVideoAd));
                } catch (Throwable e) {
                    e.printStackTrace();
                    // A throw while starting the load is reported as 24576, the unknown-error
                    // code.
                    insertVideoAd.onError(24576);
                }
            } else {
                insertVideoAd.onError(25088);
            }
        }
    }

    @Override
    public void showInsertVideo(Activity activity) {
        // Does nothing if no insert video has been loaded.
        if (InsertVideoAd.instance!=null){
            InsertVideoAd.instance.show(activity);
        }
    }

    @Override
    public void loadInsert(Activity activity, JmAdSlot adSlot, JmInsertListener listener) {
        InsertAdController insertAdController = new InsertAdController(activity, adSlot, listener);
        // Here the init flag is per instance, not static as it is for insert video.
        if (ChannelController.canRequestAd() && insertAdController.isInit) {
            try {
                insertAdController.adRecord.requestTime = System.currentTimeMillis();
                AdSlotLoader.load(insertAdController.adSlot, new InsertAdResponseCallback(insertAdController));
            } catch (Throwable e) {
                e.printStackTrace();
                insertAdController.onError(24576);
            }
        } else {
            insertAdController.onError(25088);
        }
    }

    @Override
    public void loadInterAction(Activity activity, JmAdSlot adSlot, JmInterActionListener listener) {
        InterActionAd interActionAd = new InterActionAd(adSlot);
        try {
            interActionAd.listener = listener;

            // Without the AdManager.hastuia flag, nothing else is checked and 25088 is reported.
            if (AdManager.hastuia) {
                // A null activity, slot or listener clears isInit, which leads to error 25361
                // (check your parameters) below.
                if (null == activity || null == interActionAd.adSlot
                        || null == listener) {
                    Log.e("adsdk_tag", "请重新检查您的参数");
                    interActionAd.isInit = false;
                } else {
                    interActionAd.isInit = true;
                }
                if (interActionAd.isInit) {
                    interActionAd.statistics = new AdRecord();
                    interActionAd.statistics.requestId = Utils.getRequestId();
                    interActionAd.statistics.slot_id = interActionAd.adSlot.slotId;
                    interActionAd.activity = activity;
                    if (ChannelController.canRequestAd() && interActionAd.isInit) {
                        interActionAd.statistics.requestTime = System.currentTimeMillis();
                        AdSlotLoader.load(interActionAd.adSlot, new InterActionAdResponseCallback(interActionAd));
                    } else {
                        interActionAd.onError(25088);
                    }
                } else {
                    interActionAd.onError(25361);
                }
            } else {
                interActionAd.onError(25088);
            }
        } catch (Throwable e) {
            // Any Throwable from the steps above, including the load call, is reported as 24576.
            e.printStackTrace();
            interActionAd.onError(24576);
        }
    }

    @Override
    public void loadNative(Activity activity, JmAdSlot adSlot, JmNativeListener listener) {
        JmNativeAd nativeAd = new JmNativeAd(activity, adSlot, listener);
        nativeAd.adRecord = new AdRecord();
        nativeAd.adRecord.requestId = Utils.getRequestId();
        nativeAd.adRecord.slot_id = adSlot == null ? null : adSlot.slotId;
        // Unlike the insert path, a throw from AdSlotLoader.load is not caught here and reaches
        // the caller.
        if (ChannelController.canRequestAd() && nativeAd.isInit) {
            nativeAd.adRecord.requestTime = System.currentTimeMillis();
            AdSlotLoader.load(nativeAd.adSlot, new JmNativeAdResponseCallback(nativeAd));
        } else {
            nativeAd.onError(25088);
        }
    }

    @Override
    public void loadRewardVideo(Activity activity, JmAdSlot adSlot, JmRewardVideoListener rewardVideoListener) {

        // All load flow and error reporting take place in the manager that getInstance returns.
        RewardVideoAdManager.getInstance(activity, adSlot, rewardVideoListener).loadAd();
    }

    @Override
    public void loadRewardVideo(Activity activity, JmAdSlot adSlot, JmRewardVideoListener rewardVideoListener, JmDownloadListener downloadListener) {

        // The listener is set on the object from the first getInstance call, and loadAd runs on
        // the object from the second, so this depends on both calls returning the same manager.
        RewardVideoAdManager.getInstance(activity, adSlot, rewardVideoListener).downloadListener = downloadListener;
        RewardVideoAdManager.getInstance(activity, adSlot, rewardVideoListener).loadAd();
    }

    @Override
    public void destroyRewardVideo() {
        // Drops the held reward ad and the listener from the static manager, then releases
        // SdkContext; when no manager exists, release is skipped, unlike in recycler; exceptions
        // are only printed.
        try {
            if (RewardVideoAdManager.instance!=null){
                RewardVideoAdManager manager = RewardVideoAdManager.instance;
                if (manager.gdtRewardAd!=null){
                    RewardVideoAdController rewardVideoAdController = manager.gdtRewardAd;
                    if (rewardVideoAdController.rewardVideoAd!=null){
                        rewardVideoAdController.rewardVideoAd = null;
                    }
                }
                if (manager.rewardVideoListener!=null){
                    manager.rewardVideoListener=null;
                }
                SdkContext.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void showRewardVideo(Activity activity) {
        // Does nothing until a reward video load has created the manager.
        if (RewardVideoAdManager.instance != null) {
            RewardVideoAdManager.instance.showAd(activity);
        }
    }

    @Override
    public void loadSplashAd(Activity activity, JmAdSlot adSlot, ViewGroup adContainer, JmSplashListener splashAdListener) {
        SplashAdLoader splashAdLoader = new SplashAdLoader(activity, adSlot, adContainer, splashAdListener);
        splashAdLoader.adRecord = new AdRecord();
        splashAdLoader.adRecord.requestId = Utils.getRequestId();
        splashAdLoader.adRecord.slot_id = adSlot == null ? null : adSlot.slotId;
        // Logs both gate inputs, to show why a splash request was or was not sent.
        LogUtil.e("jmsplash:" + ChannelController.canRequestAd() + "  isInit:" + splashAdLoader.isInit);
        if (ChannelController.canRequestAd() && splashAdLoader.isInit) {
            splashAdLoader.adRecord.requestTime = System.currentTimeMillis();
            // The 3000 ms timeout task is posted before the load starts, so its timer covers the
            // whole request; if the gate check fails, no timer is posted.
            splashAdLoader.handler.postDelayed(new SplashAdTimeoutTask(splashAdLoader),
                    3000L);
            AdSlotLoader.load(splashAdLoader.adSlot, new SplashAdLoadCallback(splashAdLoader));
        } else {
            splashAdLoader.onError(25088);
        }

    }


    @Override
    public void loadDrawVideoAd(Activity activity, JmAdSlot adSlot, JmDrawVideoListener drawVideoListener) {
        DrawVideoAdController drawVideoAdController = new DrawVideoAdController(activity, adSlot,drawVideoListener);
        drawVideoAdController.adRecord = new AdRecord();
        drawVideoAdController.adRecord.requestId = Utils.getRequestId();
        drawVideoAdController.adRecord.slot_id = adSlot == null ? null : adSlot.slotId;
        // Same gate and error path as loadNative, without a timeout.
        if (ChannelController.canRequestAd() && drawVideoAdController.isInit) {
            drawVideoAdController.adRecord.requestTime = System.currentTimeMillis();
            AdSlotLoader.load(drawVideoAdController.adSlot, new DrawVideoAdResponseCallback(drawVideoAdController));
        }else{
            drawVideoAdController.onError(25088);
        }
    }

    @Override
    public void loadNativeDataAd(JmAdSlot adSlot, JmNativeDataListener nativeDataListener) {
        // Needs no Activity; the result is only delivered through the data listener.
        JmNativeDataAd nativeDataAd = new JmNativeDataAd(adSlot, nativeDataListener);
        nativeDataAd.adRecord = new AdRecord();
        nativeDataAd.adRecord.requestId = Utils.getRequestId();
        nativeDataAd.adRecord.slot_id = adSlot == null ? null : adSlot.slotId;
        if (ChannelController.canRequestAd() && nativeDataAd.isInit) {
            // Reports an event with type 1 and source "JM" before each allowed request.
            EventReporter.reportAdEvent(nativeDataAd.adSlot.slotId, 1, "JM");
            nativeDataAd.adRecord.requestTime = System.currentTimeMillis();
            AdSlotLoader.load(nativeDataAd.adSlot, new JmNativeDataAdResponseCallback(nativeDataAd));
        } else {
            // The error goes straight to the listener, built from ErrorUtils; if the listener is
            // null, the failure is silent.
            if (nativeDataAd.dataListener != null) {
                nativeDataAd.dataListener.onAdError(ErrorUtils.getErrorInfo(25088));
            }
        }
    }

    @Override
    public void recycler() {
        // Releases the shared SdkContext whether or not a reward video manager exists.
        SdkContext.release();
    }

    @Override
    public void loadFeedNative(Activity activity, JmAdSlot adSlot, JmFeedNativeListener adListener) {
        FeedNativeAdController feedNativeAdController = new FeedNativeAdController( adSlot,adListener);
        feedNativeAdController.adRecord = new AdRecord();
        feedNativeAdController.adRecord.requestId = Utils.getRequestId();
        feedNativeAdController.adRecord.slot_id = adSlot == null ? null : adSlot.slotId;
        if (ChannelController.canRequestAd() && feedNativeAdController.isInit) {
            // Follows the same event, request-time and load order as loadNativeDataAd.
            EventReporter.reportAdEvent(feedNativeAdController.adSlot.slotId, 1, "JM");
            feedNativeAdController.adRecord.requestTime = System.currentTimeMillis();
            AdSlotLoader.load(feedNativeAdController.adSlot, new FeedNativeAdResponseCallback(feedNativeAdController));
        } else {
            // A null feed listener means the 25088 failure is not reported anywhere.
            if (feedNativeAdController.feedListener != null) {
                feedNativeAdController.feedListener.onAdError(ErrorUtils.getErrorInfo(25088));
            }
        }
    }
}
