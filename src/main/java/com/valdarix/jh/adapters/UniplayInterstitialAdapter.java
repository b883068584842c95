/*
 * Loads a square interstitial from the JM ad SDK and shows it when asked. startRequestAd repeats
 * the banner's readiness and "appId,pid" checks and posts loadAd to the UI thread.
 * mJmInsertListener stores the returned IInsertAd and sets isLoad, which isLoaded reports to the
 * base class. startShowAd then shows the stored ad on the UI thread after passing ctx to
 * SdkContext, and onFinishClearCache clears the flag and destroys the ad. Unlike the banner, every
 * success or error that passes the timeout and Activity checks notifies the base class.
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
import com.calbetor.sdk.common.ads.listener.JmInsertListener;
import com.calbetor.sdk.common.proxy.IInsertAd;
import com.calbetor.sdk.common.proxy.JMAD;
import com.calbetor.sdk.core.inner.SdkContext;

public class UniplayInterstitialAdapter extends DAUInterstitialAdapter {

    public UniplayInterstitialAdapter(Context context, DAUInterstitialConfig rootConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, rootConfig, adPlatConfig, listener);
    }


    private static String TAG = "114------Uniplay Interstitial ";
    public static final int ADPLAT_ID = 114;

    /**
     * True from a successful load callback until the next request, error or clear; isLoaded
     * returns it.
     */
    private boolean isLoad = false;


    private IInsertAd insertAd;


    private JMAD jmad;


    @Override
    public boolean startRequestAd() {
        // Without SDK readiness nothing is requested and isLoad keeps its previous value.
        if (!UniplayAdsApp.getInstance().isReadSdk()) {
            log(" oaid或imei 获取失败！不请求广告");
            return false;
        }
        log("startRequestAd 请求广告");
        // Reset before parsing, so a start that fails on the ids still leaves isLoaded false.
        isLoad = false;
        // Same "appId,pid" format as the banner; fewer than two non-empty trailing fields returns
        // false.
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

        // True only means the load was posted; the result comes through mJmInsertListener.
        if (null != ctx && !((Activity) ctx).isFinishing()) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAd(pid);
                }
            });
            return true;
        }
        return false;
    }

    private void loadAd(String pid) {

        // 正方形插屏，边长取屏幕短边减 50
        int width;
        // A 1080x1920 screen gives a 1030 by 1030 slot; the 50 is subtracted directly, not passed
        // through dip2px.
        if (CommonUtil.getScreenHeight(UserApp.curApp()) > CommonUtil.getScreenWidth(UserApp.curApp())) {
            width = CommonUtil.getScreenWidth(UserApp.curApp()) - 50;
        } else {
            width = CommonUtil.getScreenHeight(UserApp.curApp()) - 50;
        }

        // A new SDK object per load, held until onFinishClearCache drops it.
        jmad = JMADManager.getInstance().create();

        JmAdSlot jmAdSlot = new JmAdSlot.Builder()
                .setSlotId(pid)
                .setWidth(width)
                .setHeight(width)
                .build();
        jmad.loadInsert((Activity) ctx, jmAdSlot, mJmInsertListener);

    }

    @Override
    public void startShowAd() {
        log("startShowAd 开始展示广告");

        if (null != ctx && !((Activity) ctx).isFinishing()) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Does nothing if no load succeeded; SdkContext receives ctx before show is
                    // called.
                    if (insertAd != null && ctx != null) {

                        SdkContext.setContext(ctx);

                        insertAd.show();//展示广告
                    }
                }
            });
        }

    }

    @Override
    public boolean isLoaded() {
        log("isLoaded " + isLoad);
        return isLoad;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        // Cleared at once, so isLoaded is false even before the posted destroy runs.
        isLoad = false;

        if (insertAd != null) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (insertAd != null) {

                        insertAd.destroy();
                        insertAd = null;
                    }
                }
            });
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


    JmInsertListener mJmInsertListener = new JmInsertListener() {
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
            if (!isTimeOut && null != ctx && !((Activity) ctx).isFinishing()) {
                // A failure clears isLoad so the base class never sees a stale loaded state.
                isLoad = false;
                log("请求失败 " + " error code: " + adError.getErrorCode() + " error msg:" + adError.getErrorMsg() + " error url" + adError.getUrl());
                notifyRequestAdFail("code" + adError.getErrorCode() + "msg:" + adError.getErrorMsg());
            }

        }

        @Override
        public void onRequestSuccess(IInsertAd iInsertAd) {
            if (!isTimeOut && null != ctx && !((Activity) ctx).isFinishing()) {
                isLoad = true;
                log("onRequestSuccess 请求成功");
                // The base class hears of success only when the SDK hands over an ad object, which
                // startShowAd needs.
                if (iInsertAd != null) {
                    insertAd = iInsertAd;
                    notifyRequestAdSuccess();
                }
            }
        }
    };

    private void log(String msg) {
        // The tag is rebuilt from the configured platId on each call.
        TAG = adPlatConfig.platId + " ------Uniplay Interstitial ";
        DAULogger.LogDByDebug(TAG + msg);
    }


}
