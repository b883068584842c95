/*
 * Loads a banner from the JM ad SDK into a RelativeLayout holder, then puts that holder into the
 * inherited rootView after the first success callback. startRequestAd checks SDK readiness and
 * parses "appId,pid" from adIdVals, then posts loadAd to the UI thread. loadAd sizes the slot and
 * hands the holder and mJmBannerListener to the SDK. isRequestBack lets only the first success or
 * error of a request notify the base class; later successes just report, and only while
 * onPause/onResume say the screen is active. onFinishClearCache resets that flag and releases the
 * banner and SDK object.
 */
package com.valdarix.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valdarix.common.UserApp;
import com.valdarix.common.utils.CommonUtil;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUBannerConfig;
import com.valdarix.jh.listenser.DAUBannerCoreListener;
import com.valdarix.jh.utils.DAULogger;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmBannerListener;
import com.calbetor.sdk.common.proxy.IBannerAd;
import com.calbetor.sdk.common.proxy.JMAD;

public class UniplayBannerAdapter extends DAUBannerAdapter {

    public UniplayBannerAdapter(ViewGroup adContainer, Context context, DAUBannerConfig rootConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(adContainer, context, rootConfig, adPlatConfig, listener);
    }

    private static String TAG = "114------Uniplay Banner ";
    public static final int ADPLAT_ID = 114;//平台id标识


    /**
     * Slot width in pixels, set in loadAd; height is always 50dp.
     */
    private int with;
    private int height;
    /**
     * True once the first callback of the current request is handled; startRequestAd and
     * onFinishClearCache reset it so the next request notifies again.
     */
    private boolean isRequestBack = false;
    private RelativeLayout adView;
    private IBannerAd iBanner;
    /**
     * Set by onPause and cleared by onResume; while true, repeat success callbacks are not
     * reported.
     */
    private boolean isOnPuse = false;


    private JMAD jmad;


    @Override
    public boolean startRequestAd() {
        // Without SDK readiness nothing is requested, and false tells the caller the request never
        // started.
        if (!UniplayAdsApp.getInstance().isReadSdk()) {
            log(" oaid或imei 获取失败！不请求广告");
            return false;
        }


        isRequestBack = false;
        log("startRequestAd 请求广告");

        // adIdVals is read as "appId,pid", so "a1,p9" gives slot "p9" and any extra fields are
        // ignored; split drops trailing empty strings, so "a1," has length 1 and returns false.
        String[] vals = adPlatConfig.adIdVals.split(",");
        if (vals.length < 2) {
            return false;
        }

        final String appId = vals[0];
        final String pid = vals[1];
        log("appid : " + appId);
        log(" pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and in every callback, so this adapter needs an Activity
        // context; true only means the load was posted, and the result arrives through
        // mJmBannerListener.
        if (null != ctx && !((Activity) ctx).isFinishing()) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAd(pid);//主线程中加载
                }
            });
            return true;
        }
        return false;
    }

    private void loadAd(String pid) {

        // Landscape uses a fixed 320x50dp slot, portrait the full screen width by 50dp; a
        // 1080x1920 portrait screen gives with=1080.
        if (CommonUtil.getScreenWidth(ctx) > CommonUtil.getScreenHeight(ctx)) {

            with = CommonUtil.dip2px(UserApp.curApp(), 320);
            height = CommonUtil.dip2px(UserApp.curApp(), 50);
        } else {
            with = CommonUtil.getScreenWidth(ctx);//竖屏  使用屏幕宽
            height = CommonUtil.dip2px(UserApp.curApp(), 50);
        }

        // A new SDK object per load, kept so onFinishClearCache can recycle it.
        jmad = JMADManager.getInstance().create();


        JmAdSlot jmAdSlot = new JmAdSlot.Builder()
                .setSlotId(pid)            //广告位
                .setWidth(with)
                .setHeight(height)
                .setBannerCycleTime(0)           //设置轮播时间
                .build();

        // The SDK renders into this holder, which stays detached until onRequestSuccess adds it to
        // rootView.
        adView = new RelativeLayout(ctx);


        jmad.loadBannerAd((Activity) ctx, adView, jmAdSlot, mJmBannerListener);//需要设置一个容器

    }

    @Override
    public void onResume() {
        log(" onResume");
        isOnPuse = false;
    }

    @Override
    public void onPause() {
        log(" onPause");

        isOnPuse = true;
    }

    JmBannerListener mJmBannerListener = new JmBannerListener() {
        @Override
        public void onDisplayAd() {
            if (!isTimeOut && null != ctx && !((Activity) ctx).isFinishing()) {

                log("onDisplayAd 展示广告");
                notifyShowAd();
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
            notifyCloseAd();
        }

        @Override
        public void onAdError(AdError adError) {
            // Errors after the first callback of a request are dropped, so the base class never
            // gets a failure after it was already told the outcome.
            if (!isTimeOut && null != ctx && !((Activity) ctx).isFinishing()) {
                if (isRequestBack) {
                    log("onAdError_RequestBack Do Nothing ");
                } else {
                    isRequestBack = true;
                    log("请求失败 " + " error code: " + adError.getErrorCode() + " error msg:" + adError.getErrorMsg() + " error url" + adError.getUrl());
                    notifyRequestAdFail("code" + adError.getErrorCode() + "msg:" + adError.getErrorMsg());

                }


            }


        }

        @Override
        public void onRequestSuccess(IBannerAd iBannerAd) {


            if (!isTimeOut && null != ctx && !((Activity) ctx).isFinishing()) {

                // A later success for the same request skips notifyRequestAdSuccess and the view
                // re-add, and only reports.
                if (isRequestBack) {

                    if (!isOnPuse) {

                        log("onRequestSuccess_RequestBack Just Report");
                        reportRequest();
                    }
                } else {
                    isRequestBack = true;
                    // Kept so onFinishClearCache can destroy it.
                    iBanner = iBannerAd;
                    log("onRequestSuccess 请求成功");

                    notifyRequestAdSuccess();
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adView != null && rootView != null) {
                                log(" start showAD 开始展示广告");
                                // The holder is centred at content width and 50dp height;
                                // removeAllViews first leaves only this banner in rootView.
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(UserApp.curApp(), 50));
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                rootView.removeAllViews();
                                rootView.addView(adView, layoutParams);

                            }
                        }
                    });

                }


            }


        }
    };


    @Override
    public void onFinishClearCache() {


        log(" onFinishClearCache");
        if (null != ctx && !((Activity) ctx).isFinishing()) {

            // Clearing the flag lets the next request's first callback notify the base class
            // again.
            isRequestBack = false;

            if (adView != null) {
                adView = null;
            }

            if (iBanner != null) {

                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (iBanner != null) {

                            iBanner.destroy();
                            iBanner = null;
                        }
                    }
                });
            }

            if (jmad != null) {
                jmad.recycler();
                jmad = null;
            }
        }

    }


    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        finish();
    }


    private void log(String msg) {
        // The tag is rebuilt from the configured platId on every call, so logs carry that id and
        // not the fixed 114.
        TAG = adPlatConfig.platId + " ------Uniplay Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }


}
