/*
 * Loads a splash ad straight into the base class's rootView container. startRequestAd checks
 * readiness and the "appid,pid" id string, then loadAd runs on the UI thread with
 * mJmSplashListener attached. The listener reports request success, display, click, close and
 * errors to the base class, and keeps the ISplashAd handed over on display so lifecycle calls can
 * reach it. onPause stops that ad, onResume resumes it, and onFinishClearCache stops it and drops
 * both references.
 */
package com.valdarix.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUSplashConfig;
import com.valdarix.jh.listenser.DAUSplashCoreListener;
import com.valdarix.jh.utils.DAULogger;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmSplashListener;
import com.calbetor.sdk.common.proxy.ISplashAd;
import com.calbetor.sdk.common.proxy.JMAD;

public class UniplaySplashAdapter extends DAUSplashAdapter {
    public final static int ADPLAT_ID = 114;// adt自定义的ADPLAT id
    /**
     * Static and rebuilt from the configured platId in log(), so the change is shared across
     * instances.
     */
    private static String TAG = ADPLAT_ID + "------" + "Uniplay Splash ";

    private JMAD jmad;
    /**
     * Set only when onDisplayAd hands over an ad; the lifecycle methods do nothing before that.
     */
    private ISplashAd mISplashAd;

    public UniplaySplashAdapter(ViewGroup viewGroup, Context ctx, DAUSplashConfig daSplashConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
        super(viewGroup, ctx, daSplashConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        //判断是否成功获取到oaid 或者 imei
        if (!UniplayAdsApp.getInstance().isReadSdk()) {
            log(" oaid或imei 获取失败！不请求广告");
            return false;
        }

        log("startRequestAd 请求广告");
        String appid = "";
        String pid;
        // Same id format as the other adapters: "123,456" gives appid "123" and pid "456"; a
        // string without a second non-empty field returns false.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2) {
            return false;
        }
        appid = split[0];
        pid = split[1];
        log("appid : " + appid);
        log(" pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // The context is cast to Activity, both here and for runOnUiThread.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(pid);
            }
        });

        // true means the load was queued; success or failure arrives later through
        // mJmSplashListener.
        return true;
    }

    private void loadAd(final String pid) {
        jmad = JMADManager.getInstance().create();
        JmAdSlot slot = new JmAdSlot.Builder().
                setSlotId(pid).
                build();
        // The splash is drawn into rootView, so a load is issued only when the base class supplied
        // a container.
        if (rootView != null) {
            jmad.loadSplashAd((Activity) ctx, slot, rootView, mJmSplashListener);
        }
    }

    @Override
    public void onFinishClearCache() {
        //清理数据
        log(" onFinishClearCache");
        // The stop is posted to the UI thread and re-checked there, since the field may be cleared
        // before the task runs.
        if (mISplashAd != null) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mISplashAd != null) {
                        mISplashAd.onStop();
                        mISplashAd = null;

                    }
                }
            });
        }
        if (jmad != null) {
            jmad = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mISplashAd != null) {
            mISplashAd.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the Activity stops the ad; onResume asks it to resume.
        if (mISplashAd != null) {//activity暂停时停止广告
            mISplashAd.onStop();
        }
    }

    JmSplashListener mJmSplashListener = new JmSplashListener() {
        @Override
        public void onDisplayAd(ISplashAd splashAd) {
            // Returns early once the request has timed out or the Activity is finishing, so a late
            // display is neither stored nor reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (splashAd != null) {
                mISplashAd = splashAd;
            }
            log("onDisplayAd 展示广告");
            notifyShowAd();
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
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The log includes the error URL, but only code and message are passed to
            // notifyRequestAdFail.
            log("请求失败 " + " error code: " + adError.getErrorCode() + " error msg:" + adError.getErrorMsg() + " error url" + adError.getUrl());
            notifyRequestAdFail("code" + adError.getErrorCode() + "msg:" + adError.getErrorMsg());
        }

        @Override
        public void onRequestSuccess() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onRequestSuccess 请求成功 ");
            // Success is reported on the request callback, before onDisplayAd supplies the ad
            // object.
            notifyRequestAdSuccess();
        }
    };

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        // Timeout handling is delegated to the inherited finish().
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------" + "Uniplay Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
