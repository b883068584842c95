/*
 * Shows a native ad as a full-screen interstitial overlay on top of the Activity. startRequestAd
 * checks readiness and the comma-separated ids, then loadAd runs on the UI thread and registers
 * mJmNativeListener. A successful request triggers render(), and onRenderSuccess sets isLoad and
 * calls initView, which builds intersRootView: a dimmed RelativeLayout holding the ad view and a
 * close button. startShowAd later attaches that overlay to the Activity content, and removeAdView
 * detaches it on close or cleanup. The context is cast to Activity throughout, so the adapter
 * expects an Activity context.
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

import com.valdarix.common.UserApp;
import com.valdarix.common.ct.CtUrlHelper;
import com.valdarix.common.utils.CommonUtil;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUInterstitialConfig;
import com.valdarix.jh.listenser.DAUInterstitialCoreListener;
import com.valdarix.jh.utils.DAULogger;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmNativeListener;
import com.calbetor.sdk.common.proxy.INativeAd;
import com.calbetor.sdk.common.proxy.JMAD;

/**
 * @ Description：自渲染插屏初始化
 */
public class UniplayNativeIntersitialAdapter extends DAUInterstitialAdapter {
    /**
     * Within this class the constant only seeds TAG; log() later rebuilds TAG from the configured
     * platId.
     */
    public final static int ADPLAT_ID = 705;// adt自定义的ADPLAT id
    /**
     * Static, so each rebuild in log() is shared by every instance of this adapter.
     */
    private static String TAG = ADPLAT_ID + "------ Uniplay NativeInterstitial ";
    /**
     * Cleared at each request start, on ad errors, render failure and cache clearing; set true
     * only in onRenderSuccess. isLoaded returns it.
     */
    private boolean isLoad = false;//广告是否加载完成
    /**
     * Replaced with a fresh instance on every loadAd and nulled in onFinishClearCache.
     */
    private JMAD jmad;
    /**
     * Set on request success and again on render success; destroyed and nulled in
     * onFinishClearCache.
     */
    private INativeAd mINativeAd;
    /**
     * Built by initView, attached by startShowAd, detached by removeAdView.
     */
    private RelativeLayout intersRootView;

    public UniplayNativeIntersitialAdapter(Context ctx, DAUInterstitialConfig daAdInterstitialConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, daAdInterstitialConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        //判断是否成功获取到oaid 或者 imei
        if (!UniplayAdsApp.getInstance().isReadSdk()) {
            // Returns before touching any state, so isLoad keeps whatever value it had from an
            // earlier load.
            log(" oaid或imei 获取失败！不请求广告");
            return false;
        }

        log("startRequestAd 请求广告");
        // Clearing first makes isLoaded report false until this new request finishes rendering.
        isLoad = false;
        String appid = "";
        String pid;
        // adIdVals is read as "appid,pid": "123,456" gives appid "123" and pid "456"; "123,"
        // splits to one element (trailing empty strings are dropped) and returns false; fields
        // after the second are ignored.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2) {
            return false;
        }
        // appid is only logged and checked for emptiness; pid is what reaches the ad slot.
        appid = split[0];
        pid = split[1];
        log("appid : " + appid);
        log(" pid : " + pid);
        // ",456" splits into two elements but leaves appid empty, so this returns false.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // A finishing Activity cannot host the overlay, so no request is queued.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(pid);
            }
        });
        // true means the load was queued on the UI thread; the outcome arrives later through
        // mJmNativeListener.
        return true;
    }

    private void loadAd(final String pid) {
        // Each load gets a new JMAD from the manager singleton, replacing any previous reference.
        jmad = JMADManager.getInstance().create();
        JmAdSlot slot = new JmAdSlot.Builder().
                setSlotId(pid).
                setIsAutoPlay(true). //是否自动播放
                build();
        // Results of this load come back through mJmNativeListener: request success, then render
        // success or failure, or an error.
        jmad.loadNative((Activity) ctx, slot, mJmNativeListener);
    }

    @Override
    public void startShowAd() {
        // Showing is skipped once the Activity is gone, since addContentView needs a live window.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            log("startShowAd 准备展示广告");
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Nothing is attached until initView has built the overlay. It is detached
                    // from any current parent first, because Android refuses to add a view that
                    // already has a parent.
                    if (mINativeAd != null && intersRootView != null) {
                        RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                        ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
                        if (viewGroup != null) {
                            viewGroup.removeView(intersRootView);
                        }
                        ((Activity) ctx).addContentView(intersRootView, parm);
                    }
                }
            });

        }

    }

    private void initView() {
        // With no ad view the failure is reported and any previously built overlay is left as it
        // was.
        if (mINativeAd.getAdView() == null) {
            log("请求失败 ad view null");

            notifyRequestAdFail("ad view null");
        } else {
            //把可能存在的父容器中移除
            removeAdView();
            // 创建自渲染广告容器
            ViewGroup adView = mINativeAd.getAdView();
            // A fresh container is made per render; the old one was detached just above so it does
            // not stay on screen.
            intersRootView = new RelativeLayout(ctx);
            // Alpha 180 of 255 gives a mostly opaque dark backdrop behind the centered ad.
            intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));//设置透明背景色值

            // 将自渲染视图添加进选染容器
            RelativeLayout.LayoutParams adViewLr = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adViewLr.addRule(RelativeLayout.CENTER_IN_PARENT);//设置相对于父布局
            // The fixed id lets the close button's ABOVE rule refer to this ad view.
            adView.setId(1001);
            adView.setBackgroundColor(Color.parseColor("#ffffff"));
            if (intersRootView != null) {
                intersRootView.removeAllViews();
                intersRootView.addView(adView, adViewLr);

                //屏蔽屏幕点击
                intersRootView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Consuming touches on the backdrop keeps taps from reaching the Activity
                        // views underneath the overlay.
                        return true; //屏蔽屏幕点击，
                    }
                });
            }

            //关闭按钮
            Drawable closeDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_ad_close"));
            // The drawable's intrinsic size is the default, kept when no usable size is
            // configured.
            int clsbtnw = closeDrawable.getIntrinsicWidth();
            int clsbtnh = closeDrawable.getIntrinsicHeight();

            // Position 1 uses the inner close icon, 2 the outer one; any other value keeps the
            // default icon.
            if (adPlatConfig.clsbtnPosition == 1) { //属内关闭
                closeDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_ad_close"));
            } else if (adPlatConfig.clsbtnPosition == 2) {  //属外关闭
                closeDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_ad_close_outview"));
            }

            //尺寸
            String clsSize = adPlatConfig.clsbtnSize;
            // Only the first comma field of clsbtnSize is used, as a width in dp; position 0 skips
            // resizing. If dip2px returns 48, position 2 gives height (int)(48*1.6)=76 and
            // position 1 gives 48. A width of 0 or unparsable text keeps the intrinsic size.
            if (adPlatConfig.clsbtnPosition != 0 && clsSize != null) {
                String widthText = clsSize.split(",")[0];
                try {
                    float widthDp = Float.parseFloat(widthText);
                    if (widthDp != 0) {
                        clsbtnw = CommonUtil.dip2px(UserApp.curApp(), widthDp);
                        if (adPlatConfig.clsbtnPosition == 2) {
                            clsbtnh = (int) (clsbtnw * 1.6);
                        } else {
                            clsbtnh = clsbtnw;
                        }
                    }
                } catch (NumberFormatException e) {
                    log(" parseDouble failed" + e);
                }
            }

            // The button sits right-aligned above the ad view; rightMargin is in raw pixels, not
            // dp.
            RelativeLayout.LayoutParams btnlayoutParams = new RelativeLayout.LayoutParams(clsbtnw, clsbtnh);
            btnlayoutParams.addRule(RelativeLayout.ABOVE, adView.getId()); //关闭按钮显示在自渲染广告上
            btnlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);   //关闭按钮显示在父容器最右端
            btnlayoutParams.rightMargin = 16;
            Button closeButton = new Button(ctx);
            closeButton.setBackgroundDrawable(closeDrawable);
            // Closing only detaches the overlay and notifies; the native ad itself is destroyed
            // later in onFinishClearCache.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeAdView();
                    notifyCloseAd();
                }
            });
            if (intersRootView != null) {
                intersRootView.addView(closeButton, btnlayoutParams);
            }
            // Success is reported only after the overlay is complete, so a following startShowAd
            // has a view to attach.
            notifyRequestAdSuccess();
        }
    }

    //把可能存在的父容器中移除
    private void removeAdView() {
        // Does nothing when no overlay was built or it is already detached, so the close paths can
        // call it repeatedly.
        if (intersRootView != null) {
            ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(intersRootView);
            }
        }
    }

    @Override
    public boolean isLoaded() {
        // 返回广告的缓存结果 true：有广告;false:无广告
        log(" isLoaded " + isLoad);
        return isLoad;
    }

    @Override
    public void onFinishClearCache() {
        //清理数据
        log(" onFinishClearCache");
        // isLoad drops at once, while destroying the ad and removing the view are posted to the UI
        // thread.
        isLoad = false;
        if (mINativeAd != null) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the field may have been cleared between posting and
                    // running this task.
                    if (mINativeAd != null) {
                        mINativeAd.destroy();
                        removeAdView();
                        mINativeAd = null;
                    }
                }
            });
        }
        // Only the reference is dropped; no call on the JMAD object is made here.
        if (jmad != null) {
            jmad = null;
        }
    }

    /**
     * Load and render callbacks return early once isTimeOut is set or the Activity is finishing,
     * so late results after a timeout are not reported; click and close are not gated.
     */
    JmNativeListener mJmNativeListener = new JmNativeListener() {
        @Override
        public void onDisplayAd() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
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

            //移除广告
            removeAdView();
            notifyCloseAd();

        }

        @Override
        public void onAdError(AdError adError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // isLoad is cleared only past the gate; a late error after timeout leaves it
            // unchanged.
            isLoad = false;
            String msg = "paramInt : " + adError.getErrorCode() + " paramString : " + adError.getErrorMsg();
            log(" 请求失败 msg : " + msg);

            notifyRequestAdFail(msg);

        }

        @Override
        public void onRequestSuccess(INativeAd nativeAd) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onRequestSuccess 请求成功");
            if (nativeAd != null) {
                // Stores the ad and asks for rendering; onRenderSuccess or onRenderFailed follows.
                mINativeAd = nativeAd;
                // 渲染自渲染广告
                nativeAd.render();
            }
        }

        @Override
        public void onRenderSuccess(INativeAd nativeAd) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            //渲染成功后构建视图并通知
            log("onRenderSuccess 渲染成功, notify");
            // isLoad is set before initView, so it stays true even if initView reports failure
            // because the ad view is null.
            isLoad = true;
            if (nativeAd != null) {
                mINativeAd = nativeAd;
                initView();

            }

        }

        @Override
        public void onRenderFailed(INativeAd nativeAd) {
            log("onRenderFailed 渲染失败");
            isLoad = false;
            // isLoad is cleared even when the failure is not reported because of a timeout or a
            // finishing Activity.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                notifyRequestAdFail("onRenderFailed");
            }

        }
    };

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        // Timeout handling is delegated to the inherited finish().
        finish();
    }

    private void log(String msg) {
        // Rebuilt on every call from the configured platId, so logs show that id rather than
        // ADPLAT_ID.
        TAG = adPlatConfig.platId + " ------ Uniplay NativeInterstitial ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
