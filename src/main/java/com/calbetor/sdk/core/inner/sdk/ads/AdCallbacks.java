package com.calbetor.sdk.core.inner.sdk.ads;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.sdk.ads.banner.BannerAd;
import com.calbetor.sdk.core.inner.sdk.ads.draw.AdRenderer;
import com.calbetor.sdk.core.inner.sdk.ads.draw.DrawAdLoader;
import com.calbetor.sdk.core.inner.sdk.ads.interstitial.InterstitialAdContract;
import com.calbetor.sdk.core.inner.sdk.ads.interstitial.InterstitialAdController;
import com.calbetor.sdk.core.inner.sdk.ads.nativead.NativeAdListener;
import com.calbetor.sdk.core.inner.sdk.ads.nativead.NativeAdRender;
import com.calbetor.sdk.core.inner.sdk.ads.nativedata.FeedNativeAdImpl;
import com.calbetor.sdk.core.inner.sdk.ads.nativedata.IJMFeedNativeAd;
import com.calbetor.sdk.core.inner.sdk.ads.nativedata.IJMNativeDataAd;
import com.calbetor.sdk.core.inner.sdk.ads.nativedata.NativeDataAdImpl;
import com.calbetor.sdk.core.inner.sdk.ads.preload.AdPreloader;
import com.calbetor.sdk.core.inner.sdk.ads.rewardvideo.RewardVideoManager;
import com.calbetor.sdk.core.inner.sdk.ads.rewardvideo.RewardVideoPreloadTask;
import com.calbetor.sdk.core.inner.sdk.ads.splash.SplashAdPresenter;
import com.calbetor.sdk.core.inner.sdk.ads.splash.SplashViewController;
import com.calbetor.sdk.core.inner.sdk.config.AdViewConfig;

/**
 * The inner SDK's ad loader (from SdkContext.getAdCallbacks): each load() sets up the ad type's
 * loader with the slot and the listener and runs its task on the main thread, since it builds
 * views. Also the home of the listener types.
 */
public final class AdCallbacks {

    public void load(final JmAdSlot slot, final AdViewListener listener) {
        Utils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener is called from the main thread, as the banner is built there.
                new BannerAd(slot, listener).load();
            }
        });
    }

    public void load(JmAdSlot slot, DrawAdListener listener) {
        // The loader is set up on the calling thread; only its task runs on the main thread.
        DrawAdLoader loader = new DrawAdLoader();
        loader.adSlot = slot;
        loader.adListener = listener;
        Utils.runInMainThread(new DrawAdLoader.LoadTask(loader, slot));
    }

    public void load(JmAdSlot slot, NativeAdLoadListener listener) {
        NativeAdRender render = new NativeAdRender();
        render.adSlot = slot;
        render.adListener = listener;
        Utils.runInMainThread(new NativeAdRender.LoadTask(render, slot));
    }

    /**
     * The controller is first made on the main thread, since its Handler binds to the looper of
     * that thread.
     */
    public void load(final JmAdSlot slot, final AdInteractionListener listener) {
        Utils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                // One shared controller, so a second load replaces the slot and listener of the
                // first.
                InterstitialAdController controller = InterstitialAdController.getInstance();
                controller.adSlot = slot;
                controller.listener = listener;
                controller.initData();
            }
        });
    }

    public void load(final JmAdSlot slot, final SplashAdListener listener) {
        Utils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                // Follows the order BaseSdkView requires: createView, then initView, then
                // initData.
                SplashAdPresenter presenter = new SplashAdPresenter(slot, listener);
                presenter.createView();
                presenter.initView();
                presenter.initData();
            }
        });
    }

    /**
     * The full-screen video is preloaded into the file cache; its "loaded" is the listener's
     * onVideoReady.
     */
    public void load(JmAdSlot slot, final FullVideoListener listener) {
        // The preloader is one shared instance, so a later load overrides slot, key and listener
        // of an earlier one.
        AdPreloader preloader = AdPreloader.getInstance();
        preloader.adSlot = slot;
        preloader.currentKey = slot.slotId;
        preloader.listener = new VideoAdLoadListener() {
            @Override
            public void onAdLoaded() {
                listener.onVideoReady();
            }

            @Override
            public void onAdDownloading() {
            }

            @Override
            public void onAdError(AdError adError) {
                listener.onAdError(adError);
            }
        };
        Utils.runInMainThread(new AdPreloader.PreloadTask(preloader, slot));
    }

    public void load(JmAdSlot slot, RewardVideoListener listener) {
        // Shared as well; the slot id becomes the current key, as with the full-screen video.
        RewardVideoManager manager = RewardVideoManager.getInstance();
        manager.adSlot = slot;
        manager.currentKey = slot.slotId;
        manager.listener = listener;
        Utils.runInMainThread(new RewardVideoPreloadTask(manager, slot));
    }

    public void load(JmAdSlot slot, FeedNativeLoadListener listener) {
        // A new loader per call, so loads of several feeds do not share state.
        FeedNativeAdImpl impl = new FeedNativeAdImpl();
        impl.adSlot = slot;
        impl.adListener = listener;
        Utils.runInMainThread(new FeedNativeAdImpl.LoadTask(impl, slot));
    }

    public void load(JmAdSlot slot, NativeDataLoadListener listener) {
        NativeDataAdImpl impl = new NativeDataAdImpl();
        impl.adSlot = slot;
        impl.nativeListener = listener;
        Utils.runInMainThread(new NativeDataAdImpl.LoadTask(impl, slot));
    }

    public interface AdViewListener extends AdViewConfig {
        void onRenderFailed();

        void onAdLoaded(BannerAd bannerAd);

        void onDisplayAd();

        void onClickAd();

        void onCloseAd();

        void onAdError(AdError adError);
    }

    public interface DrawAdListener {
        void onAdError(AdError adError);

        void onAdLoaded(AdRenderer adRenderer);
    }

    public interface NativeAdLoadListener {
        void onAdError(AdError adError);

        void onAdLoaded(NativeAdListener nativeAd);
    }

    public interface AdInteractionListener {
        void onViewReady(InterstitialAdContract interstitialAd);

        void onResourceLoaded();

        void onDisplayAd();

        void onClickAd();

        void onCloseAd();

        void onAdError(AdError adError);
    }

    public interface FeedNativeLoadListener {
        void onAdLoaded(IJMFeedNativeAd feedNativeAd);

        void onAdError(AdError adError);
    }

    public interface NativeDataLoadListener {
        void onAdLoaded(IJMNativeDataAd nativeDataAd);

        void onAdError(AdError adError);
    }

    public interface VideoAdLoadListener {
        void onAdLoaded();

        void onAdDownloading();

        void onAdError(AdError adError);
    }

    /** Type of RewardVideoManager.videoListener, which nothing sets or calls. */
    public interface AdLoadListener {
    }

    public interface RewardVideoListener {
        void onDisplayAd();

        void onClickAd();

        void onCloseAd();

        void onAdError(AdError adError);

        void onRewardVideoAdLoad();

        void onRewardVideoCached();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onRewardVerify();
    }

    public interface SplashAdListener extends AdViewConfig {
        void onAdError(AdError adError);

        void onAdLoaded(SplashViewController splash);

        void onDisplayAd();

        void onClickAd();

        void onCloseAd();
    }

    public interface FullVideoListener {
        void onAdError(AdError adError);

        void onVideoReady();

        void onVideoPlayStart();

        void onAdVideoStartPlay();

        void onVideoComplete();

        void onDisplayAd();

        void onClickAd();

        void onCloseAd();
    }
}
