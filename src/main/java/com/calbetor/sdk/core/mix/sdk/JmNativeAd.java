/*
 * Runs a native ad request across several ad platforms, trying one platform at a time.
 * JmNativeAdResponseCallback starts the first attempt, and adListener starts each later one when a
 * platform fails. The response's platforms map is the shared state. The key being tried is kept in
 * platformKey, and that entry is removed from the map when the platform fails. Every platform
 * controller gets the same adListener and adRecord. The platform that succeeds is stored in
 * platform, which render() uses to pick the controller to redraw.
 */
package com.calbetor.sdk.core.mix.sdk;

import android.app.Activity;
import android.util.Log;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMView;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmNativeListener;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.common.proxy.INativeAd;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.net.report.EventReporter;
import com.calbetor.sdk.core.mix.sdk.adapters.NativeAdapter;
import com.calbetor.sdk.core.mix.sdk.ads.NativeCallback;
import com.calbetor.sdk.core.mix.sdk.ads.adapters.NativeExpressAdController;
import com.calbetor.sdk.core.mix.sdk.tt.TtNativeAd;
import com.qq.e.comm.managers.GDTADManager;

/**
 * 混合原生广告
 */
public final class JmNativeAd implements INativeAd {
    public JmAdSlot adSlot;
    Activity mActivity;
    /**
     * 判断是否已经正确初始化
     */
    public boolean isInit;
    AdResponse adResponse;
    /**
     * Controllers for each platform. Each is assigned only when its platform is attempted, so the
     * ones not tried stay null; render() and destroy() null-check them.
     */
    NativeExpressAdController gdtAd;
    TtNativeAd ttAd;
    NativeAdapter jmAd;

    private JMView adView;
    JmNativeListener nativeListener;

    /**
     * One record shared with every controller and saved through EventReporter at display, click,
     * close and final failure, so its timestamps and status build up across those events.
     */
    public AdRecord adRecord = new AdRecord();

    /**
     * Key of the platforms entry currently being attempted; onError removes exactly this key
     * before picking the next one.
     */
    String platformKey;
    /**
     * Set only by onAdLoaded and onRenderSuccess to the platform that delivered the view.
     */
    public String platform;

    /**
     * All three arguments must be non-null for isInit to be true; on any null the activity and slot
     * are left unset and an error is logged, while the listener is kept to hear the refusal.
     */
    public JmNativeAd(Activity activity, JmAdSlot slot, JmNativeListener listener) {

        if (activity != null && slot != null && listener != null) {
            isInit = true;
        } else {
            Log.e("calbetor_tag", "请重新检查您的参数");
            isInit = false;
        }

        if (isInit) {
            mActivity = activity;
            adSlot = slot;
        }
        nativeListener = listener;
    }

    /**
     * 获取广告视图
     *
     * @return JMView 广告展现的视图
     */
    public final JMView getAdView() {
        return adView;
    }

    /**
     * Shared by every platform controller, so a failure in one platform re-enters onError here
     * and advances to the next platform in adResponse.platforms.
     */
    NativeCallback adListener = new NativeCallback() {

        @Override
        public void onExposure(String platform) {
            LogUtil.e("JmNativeAd: onDisplayAd");
            EventReporter.reportAdEvent(adSlot.slotId, 4, platform);

            if (nativeListener != null) {
                // Display time and status 1 are recorded only when a listener is present, although
                // the exposure event is reported either way.
                adRecord.displayTime = System.currentTimeMillis();
                adRecord.status = 1;
                EventReporter.saveEvent(adRecord);
                nativeListener.onDisplayAd();
            }
        }

        @Override
        public void onClick(String platform) {
            LogUtil.e("JmNativeAd: onClickAd");
            EventReporter.reportAdEvent(adSlot.slotId, 5, platform);
            // Unlike exposure, the click time is recorded and saved even without a listener.
            adRecord.clickTime = System.currentTimeMillis();
            EventReporter.saveEvent(adRecord);
            if (nativeListener != null) {
                nativeListener.onClickAd();
            }
        }

        @Override
        public void onClose() {
            LogUtil.e("JmNativeAd: onCloseAd");
            adRecord.closeTime = System.currentTimeMillis();
            EventReporter.saveEvent(adRecord);

            if (nativeListener != null) {
                nativeListener.onCloseAd();
            }
        }

        @Override
        public void onError(AdError error, String platform) {
            LogUtil.e("JmNativeAd: onAdError" + platform + " error: " + error.getErrorMsg());
            EventReporter.reportAdEvent(adSlot.slotId, 2, platform);
            // Fallback continues only while entries remain and the code is not 25350. For example,
            // with {GDT→a, TT→b}, a GDT failure removes GDT and tries TT with slot b. If TT then
            // fails, the map is empty, so the else branch below ends the request.
            if (adResponse.platforms.size() > 0 && error.getErrorCode() != 25350) {
                // 当前平台失败，移除后尝试下一个平台
                adResponse.platforms.remove(platformKey);
                if (adResponse.platforms.size() > 0) {
                    // The key and the slot id are read through two separate iterators. They give
                    // the same first entry because the map is not changed between the two reads.
                    platformKey = adResponse.platforms.entrySet().iterator().next().getKey();
                    String slotId = adResponse.platforms.entrySet().iterator().next().getValue();

                    switch (platformKey) {
                        case "GDT":
                            if (!AdManager.hasGDT) {
                                //没有配置广点通SDK
                                LogUtil.e("没有配置广点通SDK");
                                // A platform that is not configured counts as a failed attempt.
                                // This call re-enters onError at once, which removes that key and
                                // moves on to the next entry.
                                adListener.onError(ErrorUtils.getErrorInfo(25346), "GDT");
                            } else {
                                if (GDTADManager.getInstance().isInitialized()) {
                                    gdtAd = new NativeExpressAdController(mActivity, adSlot, slotId, adListener, adRecord);
                                } else {
                                    //没有初始化广点通SDK
                                    LogUtil.e("没有初始化广点通SDK");
                                    adListener.onError(ErrorUtils.getErrorInfo(25352), "GDT");
                                }
                            }
                            break;
                        case "TT":
                            if (!AdManager.hasTT) {
                                //没有配置穿山甲SDK
                                LogUtil.e("没有配置穿山甲SDK");
                                adListener.onError(ErrorUtils.getErrorInfo(25347), "TT");
                            } else {
                                if (JMTTAdManagerHolder.sInit) {
                                    EventReporter.reportAdEvent(adSlot.slotId, 1, "TT");
                                    //有穿山甲SDK 就直接使用穿山甲
                                    ttAd = new TtNativeAd(mActivity, slotId, adListener, adRecord);
                                } else {
                                    //没有初始化穿山甲SDK
                                    LogUtil.e("没有初始化穿山甲SDK");
                                    adListener.onError(ErrorUtils.getErrorInfo(25353), "TT");
                                }
                            }
                            break;
                        case "JM":
                            //走自渲染广告
                            adSlot.dataJson = adResponse.dataJson;
                            EventReporter.reportAdEvent(adSlot.slotId, 1, "JM");
                            jmAd = new NativeAdapter(adSlot, adListener, adRecord);
                            break;
                        case "TUIA":
                            //推啊广告按无广告处理
                            adListener.onError(ErrorUtils.getErrorInfo(25344), "TUIA");
                            break;
                        default:
                            //表明是错误的
                            JmNativeAd.this.onAdError(ErrorUtils.getErrorInfo(25344));
                            break;
                    }

                } else {
                    // Every platform has now failed. The record is marked -1 and saved, then error
                    // 25344 goes to the listener.
                    adRecord.status = -1;
                    EventReporter.saveEvent(adRecord);
                    JmNativeAd.this.onAdError(ErrorUtils.getErrorInfo(25344));
                }
            } else {
                // Reached when the map was already empty or the code was 25350. The request ends
                // the same way, without trying other entries.
                adRecord.status = -1;
                EventReporter.saveEvent(adRecord);
                JmNativeAd.this.onError(25344);
            }
        }

        @Override
        public void onAdLoaded(JMView view, String platform) {
            // Stored so that render() knows which controller to redraw.
            JmNativeAd.this.platform = platform;
            LogUtil.e("JmNativeAd: onRequestSuccess");
            EventReporter.reportAdEvent(adSlot.slotId, 3, platform);
            if (nativeListener != null) {
                // The view is kept only when a listener exists to receive it, so getAdView stays
                // null otherwise.
                adView = view;
                nativeListener.onRequestSuccess(JmNativeAd.this);
            }
        }

        @Override
        public void onRenderSuccess(JMView view, String platform) {
            JmNativeAd.this.platform = platform;
            LogUtil.e("JmNativeAd: onRenderSuccess");

            if (nativeListener != null) {
                adView = view;
                nativeListener.onRenderSuccess(JmNativeAd.this);
            }
        }

        @Override
        public void onRenderFailed(JMView view) {
            if (nativeListener != null) {
                adView = view;
                nativeListener.onRenderFailed(JmNativeAd.this);
            }
        }
    };

    /**
     * 销毁ad操作
     */
    public final void destroy() {
        // Releases the GDT view and the TT express ad if they were created, then drops the
        // activity reference.
        if (gdtAd != null && gdtAd.nativeAdView != null) {
            gdtAd.nativeAdView.destroy();
        }
        if (ttAd != null && ttAd.expressAd != null) {
            ttAd.expressAd.destroy();
        }
        mActivity = null;
    }

    /**
     * 广告控件需要重新绘制的时候调用此方法
     *
     */
    public final void render() {
        LogUtil.d("JmNativeAd: invoke render");
        // platform is null until a request or render succeeds; before that this does nothing.
        switch (platform == null ? "" : platform) {
            case "GDT":
                if (gdtAd != null && gdtAd.nativeAdView != null) {
                    gdtAd.nativeAdView.render();
                }
                break;
            case "TT":
                if (ttAd != null && ttAd.expressAd != null) {
                    ttAd.expressAd.render();
                }
                break;
            case "JM":
                if (jmAd != null && jmAd.nativeAd != null) {
                    jmAd.nativeAd.render();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forwards an already built error, and does nothing when there is no listener.
     */
    void onAdError(AdError error) {
        if (nativeListener != null) {
            nativeListener.onAdError(error);
        }
    }

    /**
     * Same as onAdError, but builds the error from a code through ErrorUtils.
     */
    public void onError(int code) {
        if (nativeListener != null) {
            nativeListener.onAdError(ErrorUtils.getErrorInfo(code));
        }
    }
}
