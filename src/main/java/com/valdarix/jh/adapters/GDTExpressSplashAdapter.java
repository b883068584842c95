/*
 * Loads one GDT native express ad, renders it, and shows it full screen as a splash over a white
 * background inside rootView, with an optional skip button and countdown. startRequestAd builds
 * the layouts and starts the load. The listener renders the ad, then onRenderSuccess sets
 * isloaded, reports success and calls showAd, which may add the skip button through
 * showSkipButton. The countdown timer and the skip button both end in closeAd. onFinishClearCache
 * detaches rootLayout, destroys the ad view and cancels the timer, so it must run before the
 * adapter is reused.
 */
package com.valdarix.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdarix.common.ct.CtUrlHelper;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUSplashConfig;
import com.valdarix.jh.listenser.DAUSplashCoreListener;
import com.valdarix.jh.utils.DAULogger;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * gdt 模板开屏广告
 */
public class GDTExpressSplashAdapter extends DAUSplashAdapter {

    /**
     * Platform id for this adapter; log() rebuilds TAG from adPlatConfig.platId instead, so this
     * value only seeds TAG's first value.
     */
    public final static int ADPLAT_ID = 103;
    /**
     * Static, so it is shared by every instance and overwritten on each log() call.
     */
    private static String TAG = ADPLAT_ID + "------GDT Splash Express ";
    private RelativeLayout container = null;
    private RelativeLayout rootLayout = null;

    private NativeExpressAD nativeAD;
    private NativeExpressADView nativeExpressADView;
    /**
     * Set true only in onRenderSuccess, and reset at each request and on any failure; showAd
     * displays nothing unless it is true.
     */
    private boolean isloaded = false;
    /**
     * Seconds left on the countdown: reset at each request, shown in the skip button and
     * decremented by the timer.
     */
    private int timeNumber = 5;
    private Timer skipTimer;

    public GDTExpressSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener splashCoreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, splashCoreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        // showMaxTime is truncated toward zero by the int cast, so 4.9 gives a 4-second countdown;
        // this value seeds the skip-button timer.
        timeNumber = (int) ((DAUSplashConfig)adzConfig).showMaxTime;
        // adIdVals must be "appId,posId"; extra parts are ignored. String.split drops trailing
        // empty strings, so "a," gives one part and the request fails here.
        String[] adIdEntity = adPlatConfig.adIdVals.split(",");
        if (adIdEntity.length < 2)
            return false;
        String appid = adIdEntity[0];
        String posId = adIdEntity[1];
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(posId)) {
            // ctx is cast to Activity, so this adapter requires an Activity context.
            if (ctx != null && !((Activity)ctx).isFinishing()) {
                GDTAdApp.getInstance().initSDK(ctx, appid);
                // rootLayout is the full-screen white holder and container is the centred slot for
                // the ad view; neither is attached to rootView until showAd.
                rootLayout = new RelativeLayout(ctx);
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                container = new RelativeLayout(ctx);
                rootLayout.setBackgroundColor(Color.WHITE);
                rootLayout.addView(container,adParams);
                ADSize adSize = new ADSize(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup. LayoutParams.WRAP_CONTENT);
                nativeAD = new NativeExpressAD(ctx, adSize, posId, mNativeExpressADListener);
                nativeAD.setBrowserType(BrowserType.Default);
                nativeAD.setDownAPPConfirmPolicy(
                        DownAPPConfirmPolicy.NOConfirm);
                // Requests exactly one ad, so onADLoaded reads only ads.get(0).
                nativeAD.loadAD(1);
                // True only means the load was issued; the result arrives later through
                // mNativeExpressADListener.
                return true;
            }
        }
        // Reached when either id is empty or the Activity is missing or finishing.
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" 移除布局");
        // rootLayout is detached and dropped only if it was attached, which happens in showAd.
        if(rootLayout != null){
            if (rootLayout.getParent() != null){
                ViewGroup adLayout = (ViewGroup) rootLayout.getParent();
                adLayout.removeView(rootLayout);
                rootLayout = null;
            }
        }
        // The SDK teardown is guarded so an exception from it cannot stop the timer cancel below.
        try {
            if (nativeExpressADView != null) {
                nativeExpressADView.removeAllViews();
                nativeExpressADView.destroy();
                nativeExpressADView = null;
            }
        } catch (Exception e) {
            log(" e:" + e.getMessage());
        }
        // Stops pending ticks so they cannot decrement the countdown or call closeAd after
        // clearing.
        if (skipTimer != null) {
            skipTimer.cancel();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * The load and render callbacks do nothing once the inherited isTimeOut flag is set or the
     * Activity is finishing, so late results after a timeout are neither reported nor shown.
     */
    private NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onNoAD(AdError adError) {
            if(!isTimeOut){
                if (ctx == null || ((Activity)ctx).isFinishing()) {
                    return;
                }
                String error = String.format("GTD Splash Express onADError, error code: %d, error msg: %s",adError.getErrorCode(), adError.getErrorMsg());
                DAULogger.LogDByDebug(error);
                isloaded = false;
                notifyRequestAdFail(error);
            }
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> ads) {
            if(!isTimeOut){
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onADLoaded: " + ads.size());
                // A view from an earlier load is destroyed before being replaced.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                nativeExpressADView = ads.get(0);
                // Rendering is asynchronous; success is reported only from onRenderSuccess, not
                // from loading.
                nativeExpressADView.render();
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView view) {
            if(!isTimeOut){
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onRenderFail");
                isloaded = false;
                notifyRequestAdFail("GTD Splash Express onRenderFail");
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView view) {
            if(!isTimeOut){
                if (ctx == null ||((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onRenderSuccess");
                // Must be set before showAd, which checks it.
                isloaded = true;
                notifyRequestAdSuccess();
                // The ad is shown as soon as it renders; no separate show call is involved.
                showAd();
            }
        }

        @Override
        public void onADExposure(NativeExpressADView view) {
            log("onADExposure");

        }

        @Override
        public void onADClicked(NativeExpressADView view) {
            log("onADClicked");
            notifyClickAd();
        }

        @Override
        public void onADClosed(NativeExpressADView view) {
            log("onADClosed");
            // An SDK-side close is reported the same way as the skip button and countdown.
            notifyCloseAd();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView view) {
            log("onADLeftApplication");
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView view) {
            log("onADOpenOverlay");
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView view) {
            log("onADCloseOverlay");
        }
    };

    /**
     * Shows nothing unless the Activity is alive, rootLayout exists and isloaded is true. The skip
     * button is added to rootLayout before rootLayout is attached.
     */
    private void showAd(){
        if (ctx != null ) {
            Activity activity = (Activity) ctx;
            DAULogger.LogDByDebug("activity : " + activity);
            if (activity != null && !activity.isFinishing() && rootLayout != null) {
                DAULogger.LogDByDebug("isloaded : " + isloaded);
                if (isloaded) {
                    // Only the value 1 enables the skip button; with any other value no countdown
                    // timer runs in this adapter.
                    if(((DAUSplashConfig)adzConfig).skipBtn == 1){
                        showSkipButton();
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    rootView.addView(rootLayout, layoutParams);
                    // Clears the container so it holds only the current ad view.
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }
                    container.addView(nativeExpressADView);
                    notifyShowAd();
                }
            }
        }

    }

    /**
     * Builds the skip button and starts the countdown. If the drawable "ic_ad_skip" is not found
     * by name (-1), nothing is added and no timer starts. Layout: a touch area at the top right
     * holds the drawable-sized background, with the countdown on the left and the skip text on the
     * right.
     */
    private void showSkipButton(){
        int ad_skip_id = CtUrlHelper.getIdByName("drawable", "ic_ad_skip");
        final TextView tv_countDown = new TextView(ctx);
        if(-1 != ad_skip_id){
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
            float scale = outMetrics.density;
            Drawable ImageDrawable = ctx.getResources().getDrawable(ad_skip_id);
            RelativeLayout skip_back_ll = new RelativeLayout(ctx);
            skip_back_ll.setBackgroundDrawable(ImageDrawable);
            skip_back_ll.setPadding(0, 0, 0, 0);
            int ImageWidth = ImageDrawable.getIntrinsicWidth();
            int ImageHeight = ImageDrawable.getIntrinsicHeight();
            RelativeLayout.LayoutParams skip_back_lp = new RelativeLayout.LayoutParams(ImageWidth, ImageHeight);
            skip_back_lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            RelativeLayout touchArea = new RelativeLayout(ctx);
            touchArea.setOnClickListener(closeClick);
            // The touch area is 20 dp wider and 40 dp taller than the image; at density 2 a 100×40
            // px image gives a 140×120 px area.
            RelativeLayout.LayoutParams touchAreaParams = new RelativeLayout.LayoutParams((int)(20.0F * scale) + ImageWidth, ImageHeight + (int)(40.0F * scale));
            touchAreaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            touchAreaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            touchArea.addView(skip_back_ll, skip_back_lp);
            // Offset 10 dp from the top and 20 dp from the right edge; at density 2 that is 20 px
            // and 40 px.
            touchAreaParams.setMargins(0, (int)(10.0F * scale), (int)(20.0F * scale), 0);
            if(rootLayout != null)
                rootLayout.addView(touchArea, touchAreaParams);
            RelativeLayout.LayoutParams tv_countdown_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tv_countdown_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            tv_countdown_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // Countdown inset is 15% of the image width, for example 15 px for a 100 px image.
            tv_countdown_lp.setMargins((int)(ImageWidth * 0.15F), 0, 0, 0);
            // Starts at the full showMaxTime value; the first decrement comes one second later.
            tv_countDown.setText(Integer.toString(timeNumber));
            tv_countDown.setTextSize(16.0F);
            tv_countDown.setTextColor(Color.WHITE);
            skip_back_ll.addView(tv_countDown, tv_countdown_lp);
            RelativeLayout.LayoutParams skip_text_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            skip_text_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            skip_text_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // Skip text inset from the right is 14% of the image width.
            skip_text_lp.setMargins(0, 0, (int)(ImageWidth * 0.14F), 0);
            // Ticks once per second after a 1 s delay; each tick runs on the UI thread because it
            // changes the TextView. At zero the timer cancels itself and closes the ad, so a
            // showMaxTime of 5 closes after about 5 s. If the Activity finishes first, or the
            // adapter is cleared, the timer is cancelled.
            final Timer timer = new Timer();
            skipTimer = timer;
            timer.schedule(new TimerTask() {
                public void run() {
                    if(ctx != null && !((Activity)ctx).isFinishing()){
                        ((Activity)ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timeNumber--;
                                if(tv_countDown != null){
                                    tv_countDown.setText(String.valueOf(timeNumber));
                                }
                                if(timeNumber <= 0){
                                    timer.cancel();
                                    closeAd();
                                }
                            }
                        });
                    } else {
                        timer.cancel();
                    }
                }
            }, 1000, 1000);
            // The text has its own click listener as well as the touch area, so tapping either one
            // closes the ad.
            final TextView skip = new TextView(ctx);
            skip.getPaint().setFakeBoldText(true);
            skip.setText("跳过");
            skip.setTextSize(16.0F);
            skip.setTextColor(Color.WHITE);
            skip_back_ll.addView(skip, skip_text_lp);
            skip.setOnClickListener(closeClick);
        }
    }

    private View.OnClickListener closeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            log(" tv_skip onClick");
            closeAd();
        }
    };

    /**
     * Reports a close only while the Activity is alive and rootLayout is set. After
     * onFinishClearCache has detached rootLayout, a late tick or click reports nothing.
     */
    private void closeAd(){
        if(ctx != null && !((Activity)ctx).isFinishing() && rootLayout != null){
            log("关闭广告");
            notifyCloseAd();
        }
    }

    /**
     * Rebuilds the static TAG from the configured platId before every message.
     */
    private void log(String msg){
        TAG = adPlatConfig.platId + "------GDT Splash Express ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
