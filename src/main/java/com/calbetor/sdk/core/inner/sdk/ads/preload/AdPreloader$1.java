package com.calbetor.sdk.core.inner.sdk.ads.preload;

import android.text.TextUtils;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.cache.ImageCacheManager;
import com.calbetor.sdk.core.inner.sdk.util.AdImageLoader;
import com.calbetor.sdk.core.inner.sdk.util.FileCacheUtil;
import com.calbetor.sdk.core.inner.sdk.util.parser.AdListParser;

/**
 * Parses the slot's ad list into the preloader's adSlot and, for type "302", reports loaded at
 * once if the video file is cached, or starts the download otherwise.
 */
public final class AdPreloader$1 implements Runnable {
    final AdPreloader preloader;
    final JmAdSlot slot;

    public AdPreloader$1(AdPreloader preloader, JmAdSlot slot) {
        this.preloader = preloader;
        this.slot = slot;
    }

    @Override
    public final void run() {
        // A non-empty jsonString wins; only when it is empty is dataJson used, and both branches
        // then do the same work.
        if (!TextUtils.isEmpty(this.slot.jsonString)) {
            try {
                // The parse result goes into preloader.adSlot, not this.slot, so adSlot must
                // already be set; the later null check cannot catch a null here, which lands in
                // the outer catch as error 25088.
                this.preloader.adSlot.setAdListEntity(new AdListParser().parse(this.slot.jsonString));
                if (this.preloader.adSlot != null) {
                    // Only ad type "302" is preloaded; any other type reports 25600 when a
                    // listener is set.
                    if ("302".equalsIgnoreCase(this.preloader.adSlot.getAdEntity().getAd_type())) {
                        try {
                            // Only the first entry of the ad list is used; an empty list throws
                            // and is reported as 25600.
                            String videoUrl = ((AdEntity) this.preloader.adSlot.getAdEntity().getAdEntityList().get(0)).getVideo();
                            if (FileCacheUtil.isFileCached(SdkContext.getContext(), videoUrl)) {
                                LogUtil.d("has file");
                                // The cache hit path calls saveCurrentSlot directly because no
                                // download callback will fire.
                                this.preloader.saveCurrentSlot();
                                this.preloader.listener.onAdLoaded();
                            } else {
                                LogUtil.d("no file");
                                // Without a cached file, completion comes later through
                                // AdPreloader.onDownloadSuccess or onDownloadFailed, which both
                                // save the slot.
                                this.preloader.listener.onAdDownloading();
                                // 开始下载视频
                                AdImageLoader.download(videoUrl, this.preloader);
                                // 开始下载图标和 logo
                                try {
                                    // Icon and logo loads are best effort; a failure here is only
                                    // logged and never turns into an ad error.
                                    ImageCacheManager.getInstance(Utils.getContext()).loadImage(((AdEntity) this.preloader.adSlot.getAdEntity().getAdEntityList().get(0)).getApk_info().getIcon(), null);
                                    ImageCacheManager.getInstance(Utils.getContext()).loadImage(((AdEntity) this.preloader.adSlot.getAdEntity().getAdEntityList().get(0)).getLogo(), null);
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
                // Any parse or lookup failure outside the inner try ends up here as 25088.
                if (this.preloader.listener != null) {
                    this.preloader.listener.onAdError(ErrorUtils.getErrorInfo(25088));
                }
                return;
            }
        }
        try {
            this.preloader.adSlot.setAdListEntity(new AdListParser().parse(this.slot.dataJson.toString()));
            if (this.preloader.adSlot != null) {
                if ("302".equalsIgnoreCase(this.preloader.adSlot.getAdEntity().getAd_type())) {
                    try {
                        String videoUrl = ((AdEntity) this.preloader.adSlot.getAdEntity().getAdEntityList().get(0)).getVideo();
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
                                ImageCacheManager.getInstance(Utils.getContext()).loadImage(((AdEntity) this.preloader.adSlot.getAdEntity().getAdEntityList().get(0)).getApk_info().getIcon(), null);
                                ImageCacheManager.getInstance(Utils.getContext()).loadImage(((AdEntity) this.preloader.adSlot.getAdEntity().getAdEntityList().get(0)).getLogo(), null);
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
