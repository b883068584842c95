/*
 * Loads a banner for one slot and works through the server's list of ad platforms until one of
 * them serves. loadAd checks the channel and the arguments, requestAd asks the server through
 * AdSlotLoader, and dispatchResponse creates the adapter for the first listed platform; all
 * adapters share adCallback. A failure reported through adCallback drops that platform and retries
 * with the rest, while exposure, click and close update the shared AdRecord and go on to the
 * caller's listener. A timeout restarts the whole load.
 */
package com.calbetor.sdk.core.mix.sdk;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmBannerListener;
import com.calbetor.sdk.common.dynamic.ChannelController;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.common.proxy.IBannerAd;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.ad.AdResponseCallback;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.net.report.EventReporter;
import com.calbetor.sdk.core.mix.sdk.adapters.BannerAdapter;
import com.calbetor.sdk.core.mix.sdk.ads.BannerCallback;
import com.calbetor.sdk.core.mix.sdk.ads.adapters.BannerAdController;
import com.calbetor.sdk.core.mix.sdk.ads.loader.AdSlotLoader;
import com.calbetor.sdk.core.mix.sdk.tt.TtBannerAd;
import com.qq.e.comm.managers.GDTADManager;

/**
 * 主控类，用于加载banner对象
 */

public final class BannerAd implements IBannerAd {
    /**
     * Set once by the constructor; when false, adSlot, container and mActivity stay null, so only
     * the listener may be used.
     */
    private boolean isInit;
    private Activity mActivity;
    private ViewGroup container;
    private JmAdSlot adSlot;
    private JmBannerListener listener;
    private BannerAdController gdtAd;
    private TtBannerAd ttAd;
    private BannerAdapter jmAd;
    /**
     * Replaced on each request by initRecord, so its timings and status always belong to the
     * current load.
     */
    private AdRecord mAdRecord = new AdRecord();

    /**
     * If any argument is null, isInit is false and only the listener is stored, so loadAd reports
     * error 25088 to it instead of using the others.
     */
    public BannerAd(Activity activity, ViewGroup viewGroup, JmAdSlot adSlot, JmBannerListener listener) {
        if (activity != null  && adSlot != null && viewGroup != null && listener != null) {
            isInit = true;
        }
        else {
            isInit = false;
            Log.e("adsdk_tag","请重新检查您的参数");
        }
        if(isInit){
            mActivity = activity;
            container = viewGroup;
            this.adSlot = adSlot;
        }
        this.listener = listener;
    }

    /**
     * Reads adSlot, so it must run only after isInit has been confirmed, as it is on the path from
     * loadAd through requestAd.
     */
    private void initRecord(){
        mAdRecord = new AdRecord();
        this.mAdRecord.requestId = Utils.getRequestId();
        this.mAdRecord.slot_id = this.adSlot.slotId;
    }

    public void loadAd() {
        if (ChannelController.canRequestAd() && isInit) {
            requestAd();
        } else {
            onError(25088);
        }
    }

    /**
     * The response currently being dispatched; adCallback.onError removes failed platforms from
     * its map, so it must be set before any adapter is created.
     */
    private AdResponse adResponse;

    private void requestAd() {
        try {
            initRecord();
            this.mAdRecord.requestTime = System.currentTimeMillis();
            AdSlotLoader.load(adSlot, new AdResponseCallback() {
                @Override
                public void onResponse(AdResponse response) {
                    // Stored so adCallback.onError can fall through to the next platform of this
                    // same response.
                    adResponse = response;
                    mAdRecord.responseTime = System.currentTimeMillis();
                    // Removes views left in the container by an earlier load before the platforms
                    // are tried.
                    container.removeAllViews();
                    dispatchResponse(adResponse);
                }

                @Override
                public void onError(AdError error) {
                    mAdRecord.responseTime = System.currentTimeMillis();
                    // A server-side failure is reported as event 2 under the JM name, and the
                    // error goes straight to the listener without the record being saved.
                    EventReporter.reportAdEvent(adSlot.slotId,
                            2, "JM");

                    if (listener != null) {
                        listener.onAdError(error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while setting up the request ends in error 24576.
            onError(24576);
        }
    }

    private void onAdError(AdError error) {
        if (listener != null) {
            listener.onAdError(error);
        }
    }

    private void onError(int errorCode) {
        if (listener != null) {
            listener.onAdError(ErrorUtils.getErrorInfo(errorCode));
        }
    }

    @Override
    public void destroy(){
        if(this.ttAd != null){
            if (this.ttAd.expressAd != null) {
                this.ttAd.expressAd.destroy();
            }
        }
        if(this.gdtAd != null){
            if (this.gdtAd.bannerAd != null) {
                this.gdtAd.bannerAd.destroy();
            }
        }
        if(this.jmAd != null){
            if (this.jmAd.adView != null) {
                this.jmAd.adView.release();
            }
            if (this.jmAd.refreshTimer != null) {
                this.jmAd.refreshTimer.cancel();
            }
        }
        this.mActivity = null;
    }

    /**
     * Name of the platform now being tried, kept so that adCallback.onError knows which map entry
     * to remove.
     */
    private String platformName;

    /**
     * Always takes the first remaining platform. onError removes it and calls this again, so the
     * platforms are tried in server order until one loads or none are left.
     */
    private void dispatchResponse(AdResponse response) {

        try {
            if (response.platforms.size() > 0) {
                // Key and value both come from the first entry, e.g. {GDT=123, TT=456} tries GDT
                // with id 123; after GDT fails and is removed, the next call picks TT with 456.
                this.platformName = response.platforms.entrySet().
                        iterator().next().getKey();
                String platformId = response.platforms.entrySet().
                        iterator().next().getValue();
                //  根据 source match sdk
                LogUtil.i("加载banner广告平台:" + platformName);
                switch (platformName) {
                    case "GDT":
                        // A missing SDK ends the whole load through the listener without trying
                        // other platforms. A present but uninitialised SDK goes to onError, which
                        // moves on to the next platform.
                        if (!AdManager.hasGDT) {
                            LogUtil.e("没有配置广点通SDK");
                            listener.onAdError(ErrorUtils.getErrorInfo(25346));
                            return;
                        }
                        if (!GDTADManager.getInstance().isInitialized()) {
                            LogUtil.e("没有初始化广点通SDK");
                            adCallback.onError(ErrorUtils.getErrorInfo(25352), "GDT");
                            return;
                        }
                        // Event 1 is reported just before each adapter is created, and not for
                        // platforms skipped before that point.
                        EventReporter.reportAdEvent(adSlot.slotId,
                                1, "GDT");
                        gdtAd = new BannerAdController(mActivity, platformId,container, adSlot,adCallback,mAdRecord);
                        break;
                    case "TT":
                        if (!AdManager.hasTT) {
                            LogUtil.e("没有配置穿山甲SDK");
                            listener.onAdError(ErrorUtils.getErrorInfo(25347));
                            return;
                        }
                        if (!JMTTAdManagerHolder.sInit) {
                            LogUtil.e("没有初始化穿山甲SDK");
                            adCallback.onError(ErrorUtils.getErrorInfo(25353), "TT");
                            return;
                        }EventReporter.reportAdEvent(adSlot.slotId,
                                1, "TT");

                        ttAd = new TtBannerAd(mActivity,platformId, adSlot, container, adCallback,mAdRecord);
                        break;
                    case "JM":
                        // The JM adapter gets the server's ad data through the slot, so the data
                        // is copied onto the slot before the adapter is built.
                        adSlot.dataJson = response.dataJson;
                        EventReporter.reportAdEvent(adSlot.slotId,
                                1, "JM");

                        jmAd = new BannerAdapter(mActivity, adSlot, container,adCallback,mAdRecord);
                        break;
                    case "TUIA":
                        // TUIA is treated as a failed platform so the next one is tried, while an
                        // unknown name below ends the whole load with 25344 and leaves later
                        // platforms untried.
                        adCallback.onError(ErrorUtils.getErrorInfo(25344), "TUIA");
                        break;
                    default:
                        onAdError(ErrorUtils.getErrorInfo(25344));
                        break;
                }
            } else {
                // An empty platform list from the server ends the load with 25344.
                onAdError(ErrorUtils.getErrorInfo(25344));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from an adapter constructor ends the load here instead of moving on to
            // the next platform.
            onError(24576);
        }
    }
    /**
     * Shared by every platform adapter; each event is reported to EventReporter with the platform
     * name and, where relevant, stamps and saves mAdRecord.
     */
    private BannerCallback adCallback = new BannerCallback() {
        @Override
        public void onExposure(String platform) {
            EventReporter.reportAdEvent(adSlot.slotId,
                    4, platform);
            if (listener != null) {
                // Display time and status 1 are recorded only when a listener exists.
                mAdRecord.displayTime = System.currentTimeMillis();
                mAdRecord.status = 1;
                listener.onDisplayAd();
            }

        }

        @Override
        public void onClick(String platform) {
            EventReporter.reportAdEvent(adSlot.slotId,
                    5, platform);

            mAdRecord.clickTime = System.currentTimeMillis();
            // The record is saved on every click, so repeated clicks save it again with the latest
            // click time.
            EventReporter.saveEvent(mAdRecord);
            if (listener != null) {
                listener.onClickAd();
            }
        }

        @Override
        public void onClose() {
            // Closing also saves the record, with whatever display and click times were set
            // before.
            mAdRecord.closeTime = System.currentTimeMillis();
            EventReporter.saveEvent(mAdRecord);
            if (listener != null) {
                listener.onCloseAd();
            }
        }

        @Override
        public void onError(AdError error, String platform) {
            Log.w("adsdk---","banner 错误: " + error.getErrorMsg() + "  平台:" + platform);
            EventReporter.reportAdEvent(adSlot.slotId,
                    2, platform);
            // The failing platform is always the current first one; once it is removed, an empty
            // map means every platform failed and the failure record is saved.
            adResponse.platforms.remove(platformName);
            int size = adResponse.platforms.size();
            if(size > 0){
                dispatchResponse(adResponse);
            } else {
                mAdRecord.status = -1;
                EventReporter.saveEvent(mAdRecord);
                BannerAd.this.onError(25344);
            }
        }

        @Override
        public void onReceive(String platform) {
            EventReporter.reportAdEvent(adSlot.slotId,
                    3, platform);
            if(listener != null){
                listener.onRequestSuccess(BannerAd.this);
            }
        }

        @Override
        public void onRenderFailed() {
        }

        @Override
        public void onTimeout() {
            LogUtil.d("bannerAd  onTimeEnd");
            // A timeout starts a fresh load from the server with a new record, instead of moving
            // on to the next platform of the current response.
            loadAd();
        }
    };

}
