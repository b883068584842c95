/*
 * Presents a splash ad: it parses the slot's ad JSON, checks whether the first ad is an image or a
 * video, and tells the view to load it. For a video that is not cached, it first waits for the
 * download. A countdown timer races the download callback. The callback marks isDownloaded and
 * loads the view; the timer, if the flag is still false at expiry, reports an error and drops the
 * listener, callback and view. The listener sits in a static weak reference, so the newest
 * constructor call replaces it for every presenter. Success reaches it when the view's ready
 * signal calls onAdLoaded with this presenter.
 */
package com.calbetor.sdk.core.inner.sdk.ads.splash;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.biz.AdListEntity;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.nativevideo.CoverImageLoader;
import com.calbetor.sdk.core.inner.base.core.sdk.AbstractAdView;
import com.calbetor.sdk.core.inner.base.core.sdk.AdViewContract;
import com.calbetor.sdk.core.inner.base.core.sdk.BaseSdkView;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.resource.ResourceLookup;
import com.calbetor.sdk.core.inner.sdk.util.AdImageLoader;
import com.calbetor.sdk.core.inner.sdk.util.CountdownTimer;
import com.calbetor.sdk.core.inner.sdk.util.FileCacheUtil;
import com.calbetor.sdk.core.inner.sdk.util.StringUtil;
import com.calbetor.sdk.core.inner.sdk.util.parser.AdListParser;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 开屏广告presenter
 */
public final class SplashAdPresenter extends BaseSdkView implements AdViewContract, SplashViewController, CountdownTimer.Listener {

    /**
     * Static and weak: every constructor call replaces it and onFinishTimer sets it to null, which
     * is why most uses check both the reference and its target.
     */
    public static WeakReference<AdCallbacks.SplashAdListener> adListenerRef;

    JmAdSlot adSlot;
    SplashView splashView;
    private CountdownTimer countDownTimer;
    /**
     * Set by the download callback and read at timer expiry to tell a finished download from a
     * timeout.
     */
    AtomicBoolean isDownloaded = new AtomicBoolean(false);


    public SplashAdPresenter(JmAdSlot adSlot, AdCallbacks.SplashAdListener adListener) {
        super(adListener);
        this.adSlot = adSlot;
        adListenerRef = new WeakReference<AdCallbacks.SplashAdListener>(adListener);

    }

    @Override
    public AdViewContract getController() {
        return this;
    }

    @Override
    public int getLayoutId() {
        // Looks the layout up by resource name at runtime, with type "layout".
        return Utils.getId(ResourceLookup.SPLASH_LAYOUT, "layout");
    }

    @Override
    public void initView() {
        // splashView is assigned only in createView, so that must have run first.
        splashView.initView();
    }

    @Override
    public void initData() {

        //解析结果
        Handler handler = new Handler();
        // A Handler built with no arguments binds to the calling thread's Looper, so parsing runs
        // later on that thread, after initData has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String adData = "";

                // A non-empty jsonString takes precedence. Otherwise the slot's dataJson is turned
                // into a string and goes through the same steps below.
                if (!TextUtils.isEmpty(adSlot.jsonString)) {
                    //json
                    adData = adSlot.jsonString;
                    AdListEntity listEntity;

                    try {
                        listEntity = AdListParser.parse(adData);
                        // The parsed list is stored on the slot, and the slot is what
                        // splashView.loadAd receives.
                        adSlot.setAdListEntity(listEntity);

                        // Only type "290" is handled; any other type reports 25600. A parse
                        // failure, or an empty ad list making get(0) throw, lands in the catch and
                        // reports 25088.
                        if ("290".equalsIgnoreCase(adSlot.getAdEntity().getAd_type())) {

                            AdEntity adEntity = listEntity.getAdEntityList().get(0);
                            // Only the first ad is used. Pictures load at once, and a video loads
                            // at once only when it is cached. An ad with neither pictures nor a
                            // video URL reaches no branch and reports nothing.
                            if (adEntity.getPic() != null && adEntity.getPic().size() > 0) {
                                //图片广告
                                splashView.loadAd(adSlot);
                            } else if (adEntity.getVideo() != null && !StringUtil.isEmpty(adEntity.getVideo())) {//视频

                                String videoUrl = adEntity.getVideo();

                                boolean isExit = FileCacheUtil.isFileCached(SdkContext.getContext(), videoUrl);

                                if (isExit) {//有缓存，直接调用
                                    LogUtil.d("has file");
                                    splashView.loadAd(adSlot);
                                } else {//没有缓存
                                    LogUtil.d("no file");
                                    // The timeout is the slot time when above 3000, else 5000. For
                                    // example, time 4000 gives 4000, while 3000 or 2000 gives
                                    // 5000. The timer starts before the download so a slow
                                    // download is cut off by onFinishTimer.
                                    countDownTimer = new CountdownTimer(adSlot.time > 3000 ? adSlot.time : 5000, SplashAdPresenter.this);
                                    countDownTimer.start();
                                    // Called with no callback, so nothing waits on it; only
                                    // cacheCallback decides when the video is shown.
                                    CoverImageLoader.loadImage(videoUrl, null);
                                    AdImageLoader.download(videoUrl, cacheCallback);
                                }
                            }

                        } else {
                            if (adListenerRef != null && adListenerRef.get() != null) {
                                adListenerRef.get().onAdError(ErrorUtils.getErrorInfo(25600));
                            }
                        }

                    } catch (Exception e) {
                        if (adListenerRef != null && adListenerRef.get() != null) {
                            adListenerRef.get().onAdError(ErrorUtils.getErrorInfo(25088));
                        }
                    }
                } else {
                    //json
                    AdListEntity listEntity;

                    try {
                        // A null dataJson throws here and is reported as 25088.
                        adData = adSlot.dataJson.toString();
                        listEntity = AdListParser.parse(adData);
                        adSlot.setAdListEntity(listEntity);

                        // Same type check and branches as the jsonString path above.
                        if ("290".equalsIgnoreCase(adSlot.getAdEntity().getAd_type())) {

                            AdEntity adEntity = listEntity.getAdEntityList().get(0);
                            if (adEntity.getPic() != null && adEntity.getPic().size() > 0) {
                                //图片广告
                                splashView.loadAd(adSlot);
                            } else if (adEntity.getVideo() != null && !StringUtil.isEmpty(adEntity.getVideo())) {
                                //视频

                                String videoUrl = adEntity.getVideo();
                                boolean isExit = FileCacheUtil.isFileCached(SdkContext.getContext(), videoUrl);
                                if (isExit) {//有缓存，直接调用
                                    LogUtil.d("has file");
                                    splashView.loadAd(adSlot);
                                } else {//没有缓存
                                    LogUtil.d("no file");
                                    // Same timeout rule as the jsonString path: slot time above
                                    // 3000, else 5000.
                                    countDownTimer = new CountdownTimer(adSlot.time > 3000 ? adSlot.time : 5000, SplashAdPresenter.this);
                                    countDownTimer.start();
                                    CoverImageLoader.loadImage(videoUrl, null);
                                    AdImageLoader.download(videoUrl, cacheCallback);
                                }
                            }

                        } else {
                            if (adListenerRef != null && adListenerRef.get() != null) {
                                adListenerRef.get().onAdError(ErrorUtils.getErrorInfo(25600));
                            }
                        }

                    } catch (Exception e) {
                        if (adListenerRef != null && adListenerRef.get() != null) {
                            adListenerRef.get().onAdError(ErrorUtils.getErrorInfo(25088));
                        }
                    }
                }

            }
        });

    }

    private AdImageLoader.DownloadCallback cacheCallback = new AdImageLoader.DownloadCallback() {
        @Override
        public void onDownloadSuccess() {
            LogUtil.d("onCacheSuccess");
            try {
                // Set before loading, so a timer that expires during loadAd sees the download as
                // done.
                isDownloaded.set(true);
                // onFinishTimer clears splashView. After that the ad is not shown, and 25345 goes
                // to the listener only if it can still be reached.
                if (adSlot != null && splashView != null) {
                    splashView.loadAd(adSlot);
                } else {
                    if(adListenerRef.get() != null){
                        adListenerRef.get().onAdError(ErrorUtils.getErrorInfo(25345));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception while loading the finished download is reported as 25600, not as a
                // download failure.
                if(adListenerRef != null && adListenerRef.get() != null) {
                    adListenerRef.get().onAdError(ErrorUtils.getErrorInfo(25600));
                }
            }

        }

        @Override
        public void onDownloadFailed(String msg) {
            LogUtil.d("onCacheFailed");
            try {
                if (adListenerRef != null && adListenerRef.get() != null) {
                    // A failed download reports 25345, the same code the timeout uses.
                    adListenerRef.get().onAdError(ErrorUtils.getErrorInfo(25345));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public ViewGroup createView() {
        // Built once; later calls return the same view.
        if (splashView == null) {
            splashView = new SplashView(Utils.getContext(), adListenerRef.get());
            // The view's ready signal is what becomes onAdLoaded, through onAdShow.
            splashView.adReadyListener = new AbstractAdView.AdReadyListener() {
                @Override
                public void onAdReady() {
                    onAdShow();
                }
            };
        }
        return splashView;
    }

    @Override
    public void onFinishTimer() {
        LogUtil.d("isDownload:" + isDownloaded.get());
        try {
            // Acts only when the download has not finished; a download that completed in time
            // leaves the timer with nothing to do.
            if (!isDownloaded.get() && adListenerRef != null && adListenerRef.get() != null) {
                adListenerRef.get().onAdError(ErrorUtils.getErrorInfo(25345));
                // The listener reference is static, so clearing it silences every presenter.
                // Afterwards, late download results and onAdShow report nothing, and getSplashView
                // returns null.
                adListenerRef = null;
                cacheCallback = null;
                splashView = null;
               LogUtil.d("onFinishTimer:");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAdShow() {
        if (adListenerRef != null && adListenerRef.get() != null) {
            // The presenter itself is handed to the listener as the loaded ad.
            adListenerRef.get().onAdLoaded(this);
        }
    }

    @Override
    public View getSplashView() {
        return splashView;
    }

}
