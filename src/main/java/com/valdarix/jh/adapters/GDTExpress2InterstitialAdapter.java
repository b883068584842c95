/*
 * Shows a native express ad from the ad SDK as a modal interstitial laid over the current
 * Activity. startRequestAd parses the ids, initialises the SDK, prepares a root layout holding a
 * white container and asks NativeExpressAD2 for an ad. onLoadSuccess keeps the first result and
 * renders it, and only onRenderSuccess sets isloaded and reports success. startShowAd then
 * attaches the dimmed root to the Activity, puts the ad view in the container and adds a close
 * button above its right edge. The close button, the SDK's onAdClosed and onFinishClearCache share
 * the same teardown of the ad data and root layout, and each clears isloaded.
 */
package com.valdarix.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valdarix.common.ct.CtUrlHelper;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUInterstitialConfig;
import com.valdarix.jh.listenser.DAUInterstitialCoreListener;
import com.valdarix.jh.utils.DAULogger;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTExpress2InterstitialAdapter extends DAUInterstitialAdapter {
    public static final int ADPLAT_ID = 733;
    private static String TAG = ADPLAT_ID+"------"+"GDT Inters Express2 ";
    private NativeExpressAD2 nativeAD;
    private NativeExpressADData2 nativeExpressADData2;
    /**
     * rootLayout fills the screen and is the view attached to the Activity. container is centred
     * inside it, has a white background and holds the rendered ad view.
     */
    private RelativeLayout container = null;//自定义布局,用于设置广告尺寸
    private RelativeLayout rootLayout = null;//自定义布局,用于设置广告尺寸
    /**
     * True only from onRenderSuccess until a close, render failure, load error or cache clear. It
     * gates both startShowAd and isLoaded.
     */
    private boolean isloaded = false;

    public GDTExpress2InterstitialAdapter(Context context, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, config, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Cleared first, so a request rejected by the checks below leaves no stale loaded flag.
        isloaded = false;
        // Uses the same "appId,posId" format as the banner adapter. Fewer than two entries or an
        // empty id returns false before any view or SDK object is made.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        final String appID = adIds[0];
        final String posId = adIds[1];
        if (TextUtils.isEmpty(appID)
                || TextUtils.isEmpty(posId)) {
            return false;
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            GDTAdApp.getInstance().initSDK(ctx,appID);
            rootLayout = new RelativeLayout(ctx);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);//居中显示
            container = new RelativeLayout(ctx);
            container.setBackgroundColor(Color.WHITE);
            rootLayout.addView(container, params);
            nativeAD = new NativeExpressAD2(ctx, posId, mNativeExpressADListener);
            // Width 340 and height 0 are passed to the SDK. loadAd is called with 1, and
            // onLoadSuccess uses only the first ad in the returned list.
            nativeAD.setAdSize(340,0);
            nativeAD.setBrowserType(BrowserType.Default);
            nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            nativeAD.loadAd(1);
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void startShowAd() {
        if (null != ctx) {
            Activity activity = (Activity) ctx;
            log("activity : " + activity);
            // rootLayout is null after any earlier close that detached it, so showing again needs
            // a new startRequestAd first.
            if (activity != null && !activity.isFinishing() && rootLayout != null && isloaded) {
                if (rootLayout != null) {
                    // Detaching first keeps addContentView from rejecting a view that already has
                    // a parent when startShowAd runs more than once.
                    ViewGroup viewGroup = (ViewGroup) rootLayout.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(rootLayout);
                    }
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                activity.addContentView(rootLayout, params);
                // Clears the ad view left from a previous show, so the container holds a single
                // ad.
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                rootLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
                // Returning true consumes every touch on the dimmed backdrop, so the screen
                // underneath cannot be used while the ad is shown.
                rootLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;//拦截点击事件
                    }
                });
                View dialogView = nativeExpressADData2.getAdView();
                container.addView(dialogView);
                // The container needs an id so the close button's ALIGN_RIGHT and ABOVE rules can
                // refer to it.
                container.setId(1002);
                Drawable drawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_ad_close_outview"));
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                // The close button is 1.5 times the drawable's intrinsic size, so a 40x40 px
                // drawable gives a 60x60 px button. It sits above the container with the right
                // edges aligned.
                RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) (1.5 * width), (int) (1.5 * height));
                closeParams.addRule(RelativeLayout.ALIGN_RIGHT, container.getId());
                closeParams.addRule(RelativeLayout.ABOVE, container.getId());
                Button closeButton = new Button(ctx);
                closeButton.setBackground(drawable);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same teardown as onAdClosed: the ad view is emptied and destroyed, the
                        // root is detached, the flag is cleared and the close is then notified.
                        if (nativeExpressADData2 != null) {
                            ViewGroup viewGroup = (ViewGroup) nativeExpressADData2.getAdView();
                            viewGroup.removeAllViews();
                            nativeExpressADData2.destroy();
                            nativeExpressADData2 = null;
                        }
                        if(rootLayout != null){
                            ViewGroup viewGroup = (ViewGroup) rootLayout.getParent();
                            if (viewGroup != null) {
                                viewGroup.removeView(rootLayout);
                                rootLayout = null;
                            }
                        }
                        isloaded = false;
                        log("onADClosed");
                        notifyCloseAd();
                    }
                });
                rootLayout.addView(closeButton, closeParams);
                notifyShowAd();
            }
        }
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }
    @Override
    public boolean reLoadByConfigChang() {
        return true;
    }
    @Override
    public void onFinishClearCache() {
        log("移除布局");
        // Unlike the close-button path, this does not call notifyCloseAd. rootLayout stays set if
        // it was never attached to a parent.
        isloaded = false;
        if (rootLayout != null) {
            ViewGroup viewGroup = (ViewGroup) rootLayout.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootLayout);
                rootLayout = null;
            }
        }
        if (nativeExpressADData2 != null) {
            ViewGroup viewGroup = (ViewGroup) nativeExpressADData2.getAdView();
            viewGroup.removeAllViews();
            nativeExpressADData2.destroy();
            nativeExpressADData2 = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }
    NativeExpressAD2.AdLoadListener mNativeExpressADListener = new NativeExpressAD2.AdLoadListener() {
        @Override
        public void onLoadSuccess(List<NativeExpressADData2> ads) {
            if(!isTimeOut
                    && ctx != null
                    && !((Activity) ctx).isFinishing()){
                if (ads == null || ads.size() == 0) {
                    notifyRequestAdFail(" request failed");
                    return;
                }
                log("onADLoaded: " + ads.size());
                // The previous ad data is destroyed before it is replaced, so only the newest ad
                // is held.
                if (nativeExpressADData2 != null) {
                    nativeExpressADData2.destroy();
                }
                nativeExpressADData2 = ads.get(0);
                // A successful load reports nothing by itself. Success or failure reaches the base
                // adapter only from the render callbacks below, and an empty list is reported as a
                // failure.
                nativeExpressADData2.render();
                nativeExpressADData2.setAdEventListener(new AdEventListener() {
                    @Override
                    public void onClick() {
                        log("onClick");
                        notifyClickAd();
                    }

                    @Override
                    public void onExposed() {
                        log("onExposed");
                    }

                    @Override
                    public void onRenderSuccess() {
                        // Render results that arrive after a timeout, or once the Activity is
                        // finishing, are dropped and leave isloaded unchanged.
                        if (!isTimeOut
                                && ctx != null
                                && !((Activity) ctx).isFinishing()) {
                            log("onRenderSuccess");
                            isloaded = true;
                            notifyRequestAdSuccess();
                        }
                    }

                    @Override
                    public void onRenderFail() {
                        if (!isTimeOut
                                && ctx != null
                                && !((Activity) ctx).isFinishing()) {
                            log("onRenderFail");
                            isloaded = false;
                            notifyRequestAdFail("GTD Inters Express2 onRenderFail");
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (nativeExpressADData2 != null) {
                            ViewGroup viewGroup = (ViewGroup) nativeExpressADData2.getAdView();
                            viewGroup.removeAllViews();
                            nativeExpressADData2.destroy();
                            nativeExpressADData2 = null;
                        }
                        if(rootLayout != null){
                            ViewGroup viewGroup = (ViewGroup) rootLayout.getParent();
                            if (viewGroup != null) {
                                viewGroup.removeView(rootLayout);
                                rootLayout = null;
                            }
                        }
                        isloaded = false;
                        log("onADClosed");
                        notifyCloseAd();
                    }
                });
            }

        }

        @Override
        public void onNoAD(AdError adError) {
            // Formats the error code and message, clears isloaded and reports failure, but only
            // while the request has not timed out and the Activity is not finishing.
            if(!isTimeOut
                    && ctx != null
                    && !((Activity) ctx).isFinishing()){
                String msg = String.format("GTD Inters Express onADError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg());
                DAULogger.LogDByDebug(msg);
                isloaded = false;
                notifyRequestAdFail(msg);
            }
        }
    };
    private void log(String msg){
        // Rebuilds the tag from the configured platId before each message.
        TAG = adPlatConfig.platId+"------"+"GDT Inters Express2 ";
        DAULogger.LogDByDebug(TAG+msg);
    }
}
