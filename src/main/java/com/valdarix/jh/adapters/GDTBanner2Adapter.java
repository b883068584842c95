/*
 * Adapts the ad SDK's UnifiedBannerView to the DAU banner flow. startRequestAd reads the app and
 * position ids from the platform config, initialises the SDK through GDTAdApp and starts a load
 * whose callbacks arrive at mUnifiedBannerADListener. A received ad is reported as a success and
 * then placed centred in the host rootView as a fixed 320x50 dp view. Failure, click and close
 * callbacks go to the base adapter's notify methods, and onFinishClearCache destroys the view.
 * Failure and receive callbacks that arrive after a timeout, or once the Activity is finishing,
 * are ignored.
 */
package com.valdarix.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valdarix.common.utils.CommonUtil;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUBannerConfig;
import com.valdarix.jh.listenser.DAUBannerCoreListener;
import com.valdarix.jh.utils.DAULogger;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * Description  广点通Banner
 */
public class GDTBanner2Adapter extends DAUBannerAdapter {
    private UnifiedBannerView banner;
    /**
     * Set by the overlay and leave-app callbacks and never cleared here. After either one, a later
     * onADReceive from this adapter neither reports success nor shows the view.
     */
    private boolean isOpenOverlay = false;
    /**
     * Request start time in milliseconds, taken before the id checks and used only to log the load
     * duration in onADReceive.
     */
    private long time;
    public static final int ADPLAT_ID = 679;
    private static String TAG = ADPLAT_ID+"------"+"GDT Banner2 ";

    public GDTBanner2Adapter(ViewGroup viewGroup, final Context context, DAUBannerConfig bannerConfig, DAUAdPlatDistribConfig config, DAUBannerCoreListener coreListener) {
        super(viewGroup, context, bannerConfig, config, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals is read as "appId,posId", and any extra entries are ignored. "a," splits to one
        // element because Java drops trailing empty strings, so it returns false. ",b" gives an
        // empty appID and also returns false.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        time = System.currentTimeMillis();
        if (adIds.length < 2) {
            return false;
        }
        final String appID = adIds[0];
        final String posId = adIds[1];
        if (TextUtils.isEmpty(appID)
                || TextUtils.isEmpty(posId)) {
            return false;
        }

        // ctx is cast to Activity both for the finishing check and for the view constructor, so
        // this adapter needs an Activity context.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            GDTAdApp.getInstance().initSDK(ctx,appID);
            banner = new UnifiedBannerView((Activity) ctx, posId, mUnifiedBannerADListener);
            banner.setRefresh(0);
            banner.loadAD();
        } else {
            return false;
        }
        return true;
    }

    public void addBannerAdView(View bannerView) {
        if (isTimeOut) {
            DAULogger.LogDByDebug("请求超时 舍弃 不加载");
            return;
        }
        if (bannerView == null) {
            DAULogger.LogDByDebug(getClass().getSimpleName() + "addAdView adView is null");
            return;
        }
        if (rootView != null) {
            // The 320x50 dp size is converted to pixels for the screen density. removeAllViews
            // leaves a single banner in rootView when a new ad replaces an old one.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 320), CommonUtil.dip2px(ctx, 50));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rootView.removeAllViews();
            rootView.addView(bannerView, layoutParams);
            notifyShowAd();
        } else {
            DAULogger.LogDByDebug(getClass().getSimpleName() + "addAdView rootView is null");
        }

    }


    UnifiedBannerADListener mUnifiedBannerADListener = new UnifiedBannerADListener() {

        @Override
        public void onNoAD(AdError adError) {
            if (!isTimeOut
                    && ctx != null
                    && !((Activity) ctx).isFinishing()) {
                String msg = "error code: " + adError.getErrorCode() + "error msg: " + adError.getErrorMsg();
                log(" 请求失败  error " + msg);
                notifyRequestAdFail(msg);
            }
        }

        @Override
        public void onADReceive() {
            if (!isTimeOut
                    && ctx != null
                    && !((Activity) ctx).isFinishing()) {
                if (!isOpenOverlay) {
                    log(" 请求成功  耗时 " + (System.currentTimeMillis() - time));
                    // Success is reported before the view is attached. addBannerAdView then
                    // rechecks the timeout, a null view and a null rootView on its own.
                    notifyRequestAdSuccess();
                    addBannerAdView(banner);
                }
            }
        }

        @Override
        public void onADOpenOverlay() {
            log(" onADOpenOverlay");
            isOpenOverlay = true;
        }

        @Override
        public void onADLeftApplication() {
            log(" onADLeftApplication");
            isOpenOverlay = true;
        }

        @Override
        public void onADExposure() {
            log(" 展示广告");
        }

        @Override
        public void onADClosed() {
            log(" 关闭广告");
            notifyCloseAd();
        }

        @Override
        public void onADCloseOverlay() {
            log(" onADCloseOverlay");
        }

        @Override
        public void onADClicked() {
            log(" 点击广告");
            notifyClickAd();
        }
    };

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinishClearCache() {
        try {
            // Setting the field to null lets a later startRequestAd build a fresh view. Exceptions
            // during teardown are only logged.
            if (banner != null) {
                banner.removeAllViews();
                banner.destroy();
                banner = null;
            }
        } catch (Exception e) {
            log(" e:" + e.getMessage());
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }
    private void log(String msg){
        // The tag is rebuilt from the configured platId before each message rather than from
        // ADPLAT_ID.
        TAG = adPlatConfig.platId+"------"+"GDT Banner2 ";
        DAULogger.LogDByDebug(TAG+msg);
    }
}
