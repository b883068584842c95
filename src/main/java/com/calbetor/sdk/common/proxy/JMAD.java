package com.calbetor.sdk.common.proxy;

import android.app.Activity;
import android.view.ViewGroup;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmBannerListener;
import com.calbetor.sdk.common.ads.listener.JmDownloadListener;
import com.calbetor.sdk.common.ads.listener.JmDrawVideoListener;
import com.calbetor.sdk.common.ads.listener.JmFeedNativeListener;
import com.calbetor.sdk.common.ads.listener.JmInsertListener;
import com.calbetor.sdk.common.ads.listener.JmInsertVideoListener;
import com.calbetor.sdk.common.ads.listener.JmInterActionListener;
import com.calbetor.sdk.common.ads.listener.JmNativeDataListener;
import com.calbetor.sdk.common.ads.listener.JmNativeListener;
import com.calbetor.sdk.common.ads.listener.JmRewardVideoListener;
import com.calbetor.sdk.common.ads.listener.JmSplashListener;

/**
 * The SDK's ad interface, obtained from JMADManager.getInstance().create().
 */
public interface JMAD {
    /**
     * The banner is placed into viewGroup; results arrive through the listener.
     */
    void loadBannerAd(Activity activity, ViewGroup viewGroup, JmAdSlot adSlot, JmBannerListener listener);

    void loadInsertVideo(Activity activity, JmAdSlot adSlot, JmInsertVideoListener listener);

    /**
     * Shows the video loaded by loadInsertVideo.
     */
    void showInsertVideo(Activity activity);

    void loadInsert(Activity activity, JmAdSlot adSlot, JmInsertListener listener);

    void loadInterAction(Activity activity, JmAdSlot adSlot, JmInterActionListener listener);

    void loadNative(Activity activity, JmAdSlot adSlot, JmNativeListener listener);

    void loadRewardVideo(Activity activity, JmAdSlot adSlot, JmRewardVideoListener rewardVideoListener);

    /**
     * Same as the overload above, with download events also reported.
     */
    void loadRewardVideo(Activity activity, JmAdSlot adSlot, JmRewardVideoListener rewardVideoListener,
                         JmDownloadListener downloadListener);

    void destroyRewardVideo();

    /**
     * Shows the reward video loaded by loadRewardVideo; destroyRewardVideo releases it.
     */
    void showRewardVideo(Activity activity);

    /**
     * The splash is shown inside adContainer.
     */
    void loadSplashAd(Activity activity, JmAdSlot adSlot, ViewGroup adContainer, JmSplashListener splashAdListener);

    void loadDrawVideoAd(Activity activity, JmAdSlot adSlot, JmDrawVideoListener drawVideoListener);

    /**
     * The only load that takes no Activity, since it returns ad data rather than a view.
     */
    void loadNativeDataAd(JmAdSlot adSlot, JmNativeDataListener nativeDataListener);

    void recycler();

    void loadFeedNative(Activity activity, JmAdSlot adSlot, JmFeedNativeListener adListener);
}
