/*
 * Preloads a video ad for one slot and keeps the result in a shared instance. A caller fills
 * adSlot, currentKey and listener, then runs a PreloadTask, which parses the slot's JSON into
 * adSlot and accepts only type 302. If the first entity's video is already cached, the slot is
 * saved at once and onAdLoaded fires. Otherwise onAdDownloading fires and the video download
 * reports back to this instance as its DownloadCallback, while the icon and logo images are
 * fetched alongside. Each cache hit and each finished download, whether it succeeded or not,
 * records the slot under currentKey.
 */
package com.calbetor.sdk.core.inner.sdk.ads.preload;

import android.text.TextUtils;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.cache.ImageCacheManager;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.ads.rewardvideo.RewardVideoManager;
import com.calbetor.sdk.core.inner.sdk.util.AdImageLoader;
import com.calbetor.sdk.core.inner.sdk.util.FileCacheUtil;
import com.calbetor.sdk.core.inner.sdk.util.parser.AdListParser;

import java.util.HashMap;

/**
 * 功能：处理预加载
 */
public final class AdPreloader implements AdImageLoader.DownloadCallback {

    /**
     * Receives the loaded, downloading and error events; the download callbacks save nothing while
     * it is null.
     */
    public AdCallbacks.VideoAdLoadListener listener;

    /**
     * The slot most recently saved by saveCurrentSlot.
     */
    public JmAdSlot lastSlot;

    // 已缓存的广告位
    public HashMap<String, JmAdSlot> slotCache = new HashMap<>();

    // 记录缓存的下载情况
    public HashMap<String, Boolean> downloadedMap = new HashMap<>();

    // 最近的一条
    public JmAdSlot adSlot;
    /**
     * Key under which saveCurrentSlot files the slot; it is read when a download finishes, so it
     * must still name this slot at that time.
     */
    public String currentKey = "";
    private static AdPreloader instance;

    private AdPreloader() {
    }

    /**
     * Creates the single instance lazily under a class lock.
     */
    public static AdPreloader getInstance() {
        synchronized (RewardVideoManager.class) {
            if (instance == null) {
                instance = new AdPreloader();
            }
            return instance;
        }
    }

    /**
     * Keeps adSlot both as lastSlot and as the cache entry for currentKey, and marks the key done;
     * a repeated key replaces the earlier slot.
     */
    final void saveCurrentSlot() {
        lastSlot = adSlot;
        slotCache.put(currentKey, adSlot);
        downloadedMap.put(currentKey, true);
    }

    @Override
    public final void onDownloadSuccess() {
        LogUtil.d("downloadSuccess");
        if (listener != null) {
            // The slot is saved before the listener is told, so a call to onAdLoaded can already
            // find it in slotCache.
            saveCurrentSlot();
            listener.onAdLoaded();

        }
    }

    @Override
    public final void onDownloadFailed(String msg) {
        LogUtil.d("downloadFailed msg:" + msg);
        if (listener != null) {
            // A failed download is still saved and marked true in downloadedMap, then reported as
            // 25602; the map records that loading finished, not that it succeeded.
            saveCurrentSlot();
            listener.onAdError(
                    ErrorUtils.getErrorInfo(25602));
        }
    }

    /**
     * Carries the preloader and the slot whose JSON is parsed; the parsed list is stored on
     * preloader.adSlot, not on slot, so preloader.adSlot must be set before run.
     */
    public static final class PreloadTask implements Runnable {
        final AdPreloader preloader;
        final JmAdSlot slot;

        public PreloadTask(AdPreloader preloader, JmAdSlot slot) {
            this.preloader = preloader;
            this.slot = slot;
        }

        @Override
        public final void run() {
            // A non-empty jsonString is parsed; otherwise dataJson is serialized, and both paths
            // then follow the same steps.
            if (!TextUtils.isEmpty(this.slot.jsonString)) {
                try {
                    this.preloader.adSlot.setAdListEntity(AdListParser.parse(this.slot.jsonString));
                    if (this.preloader.adSlot != null) {
                        // Only type 302 goes on to loading; any other type is reported as 25600.
                        if ("302".equalsIgnoreCase(this.preloader.adSlot.getAdEntity().getAd_type())) {
                            try {
                                // Only the first entity's video is checked and downloaded; an
                                // empty list throws and is reported as 25600 by the inner catch.
                                String videoUrl = this.preloader.adSlot.getAdEntity().getAdEntityList().get(0).getVideo();
                                if (FileCacheUtil.isFileCached(SdkContext.getContext(), videoUrl)) {
                                    LogUtil.d("has file");
                                    // Already cached: the slot is saved and reported as loaded at
                                    // once, with no download.
                                    this.preloader.saveCurrentSlot();
                                    this.preloader.listener.onAdLoaded();
                                } else {
                                    LogUtil.d("no file");
                                    // onAdDownloading fires before the download starts; the result
                                    // arrives later through onDownloadSuccess or onDownloadFailed
                                    // on this preloader.
                                    this.preloader.listener.onAdDownloading();
                                    // 开始下载视频
                                    AdImageLoader.download(videoUrl, this.preloader);
                                    // 开始下载图标和 logo
                                    try {
                                        // Icon and logo are warmed in the image cache with no
                                        // callback; failures here, such as a missing apk_info, are
                                        // only printed and do not change the load result.
                                        ImageCacheManager.getInstance(Utils.getContext()).loadImage(this.preloader.adSlot.getAdEntity().getAdEntityList().get(0).getApk_info().getIcon(), null);
                                        ImageCacheManager.getInstance(Utils.getContext()).loadImage(this.preloader.adSlot.getAdEntity().getAdEntityList().get(0).getLogo(), null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (this.preloader.listener != null) {
                                    this.preloader.listener.onAdError(ErrorUtils.getErrorInfo(25600));
                                }
                            }
                            return;
                        } else if (this.preloader.listener != null) {
                            this.preloader.listener.onAdError(ErrorUtils.getErrorInfo(25600));
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                } catch (Exception e) {
                    // Parse failures and other errors outside the inner block are reported as
                    // 25088.
                    if (this.preloader.listener != null) {
                        this.preloader.listener.onAdError(ErrorUtils.getErrorInfo(25088));
                    }
                    return;
                }
            }
            try {
                this.preloader.adSlot.setAdListEntity(AdListParser.parse(this.slot.dataJson.toString()));
                if (this.preloader.adSlot != null) {
                    if ("302".equalsIgnoreCase(this.preloader.adSlot.getAdEntity().getAd_type())) {
                        try {
                            String videoUrl = this.preloader.adSlot.getAdEntity().getAdEntityList().get(0).getVideo();
                            if (FileCacheUtil.isFileCached(SdkContext.getContext(), videoUrl)) {
                                LogUtil.d("has file");
                                this.preloader.saveCurrentSlot();
                                this.preloader.listener.onAdLoaded();
                            } else {
                                LogUtil.d("no file");
                                this.preloader.listener.onAdDownloading();
                                // 开始下载视频
                                AdImageLoader.download(videoUrl, this.preloader);
                                // 开始下载图标和 logo
                                try {
                                    ImageCacheManager.getInstance(Utils.getContext()).loadImage(this.preloader.adSlot.getAdEntity().getAdEntityList().get(0).getApk_info().getIcon(), null);
                                    ImageCacheManager.getInstance(Utils.getContext()).loadImage(this.preloader.adSlot.getAdEntity().getAdEntityList().get(0).getLogo(), null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (this.preloader.listener != null) {
                                this.preloader.listener.onAdError(ErrorUtils.getErrorInfo(25600));
                            }
                        }
                    } else if (this.preloader.listener != null) {
                        this.preloader.listener.onAdError(ErrorUtils.getErrorInfo(25600));
                    }
                }
            } catch (Exception e) {
                if (this.preloader.listener != null) {
                    this.preloader.listener.onAdError(ErrorUtils.getErrorInfo(25088));
                }
            }
        }
    }
}
