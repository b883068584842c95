/*
 * Parses a slot's ad JSON into the manager's adSlot and prepares a reward video, using jsonString
 * when it is non-empty and dataJson otherwise. For ad type "310", a video already cached on disk
 * is marked cached at once. An uncached video triggers onRewardVideoAdLoad, starts a download with
 * the manager as callback and fills the image cache with the app icon and logo. Any other ad type
 * reports error 25600, a parse or setup failure reports 25088, and all errors are dropped when the
 * manager has no listener.
 */
package com.calbetor.sdk.core.inner.sdk.ads.rewardvideo;

import android.text.TextUtils;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.cache.ImageCacheManager;
import com.calbetor.sdk.core.inner.sdk.util.AdImageLoader;
import com.calbetor.sdk.core.inner.sdk.util.FileCacheUtil;
import com.calbetor.sdk.core.inner.sdk.util.parser.AdListParser;

public final class RewardVideoPreloadTask implements Runnable {
    final RewardVideoManager manager;
    final JmAdSlot slot;

    public RewardVideoPreloadTask(RewardVideoManager manager, JmAdSlot slot) {
        this.manager = manager;
        this.slot = slot;
    }

    @Override
    public final void run() {
        // TextUtils.isEmpty treats null as empty, so dataJson is read only when jsonString is null
        // or "".
        if (!TextUtils.isEmpty(slot.jsonString)) {
            try {
                // The parsed list goes onto manager.adSlot, not onto the slot passed in, so the
                // manager's adSlot must already be set; otherwise this throws and error 25088 is
                // reported.
                manager.adSlot.setAdListEntity(AdListParser.parse(slot.jsonString));
                if (manager.adSlot == null) {
                    return;
                }
                if ("310".equalsIgnoreCase(manager.adSlot.getAdEntity().getAd_type())) {
                    try {
                        // Only the first ad entry's video is checked and downloaded.
                        String video = manager.adSlot.getAdEntity().getAdEntityList().get(0).getVideo();
                        // With the file already on disk, the slot is recorded as cached and
                        // onRewardVideoCached fires without a download.
                        if (FileCacheUtil.isFileCached(SdkContext.getContext(), video)) {
                            LogUtil.d("has file");
                            manager.markCached();
                            if (manager.listener != null) {
                                manager.listener.onRewardVideoCached();
                            }
                        } else {
                            LogUtil.d("no file");
                            if (manager.listener != null) {
                                manager.listener.onRewardVideoAdLoad();
                            }
                            // The result arrives later through the manager's onDownloadSuccess or
                            // onDownloadFailed.
                            AdImageLoader.download(video, manager);
                            try {
                                // Both loads pass no listener, so they only fill the image cache;
                                // a null apk_info throws here, skips the logo load and reports no
                                // error.
                                ImageCacheManager.getInstance(Utils.getContext()).loadImage(manager.adSlot.getAdEntity().getAdEntityList().get(0).getApk_info().getIcon(), null);
                                ImageCacheManager.getInstance(Utils.getContext()).loadImage(manager.adSlot.getAdEntity().getAdEntityList().get(0).getLogo(), null);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    } catch (Exception e2) {
                        // An empty ad list lands here and is reported as error 25600.
                        LogUtil.d(e2.toString());
                        if (manager.listener != null) {
                            manager.listener.onAdError(ErrorUtils.getErrorInfo(25600));
                        }
                        return;
                    }
                } else if (manager.listener != null) {
                    manager.listener.onAdError(ErrorUtils.getErrorInfo(25600));
                    return;
                }
                return;
            } catch (Exception e3) {
                // Parse failures and a null manager adSlot end up here as error 25088.
                if (manager.listener != null) {
                    manager.listener.onAdError(ErrorUtils.getErrorInfo(25088));
                    return;
                }
                return;
            }
        }
        try {
            // Same steps as the jsonString branch, applied to the text of dataJson; a null
            // dataJson throws and is reported as 25088.
            manager.adSlot.setAdListEntity(AdListParser.parse(slot.dataJson.toString()));
            if (manager.adSlot == null) {
                return;
            }
            if ("310".equalsIgnoreCase(manager.adSlot.getAdEntity().getAd_type())) {
                try {
                    String video = manager.adSlot.getAdEntity().getAdEntityList().get(0).getVideo();
                    if (FileCacheUtil.isFileCached(SdkContext.getContext(), video)) {
                        LogUtil.d("has file");
                        manager.markCached();
                        if (manager.listener != null) {
                            manager.listener.onRewardVideoCached();
                        }
                    } else {
                        LogUtil.d("no file");
                        if (manager.listener != null) {
                            manager.listener.onRewardVideoAdLoad();
                        }
                        AdImageLoader.download(video, manager);
                        try {
                            // A failure in either image load is only logged, and the method then
                            // ends without an error callback.
                            ImageCacheManager.getInstance(Utils.getContext()).loadImage(manager.adSlot.getAdEntity().getAdEntityList().get(0).getApk_info().getIcon(), null);
                            ImageCacheManager.getInstance(Utils.getContext()).loadImage(manager.adSlot.getAdEntity().getAdEntityList().get(0).getLogo(), null);
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                } catch (Exception e5) {
                    // An empty ad list lands here and is reported as error 25600, as in the first
                    // branch.
                    LogUtil.d(e5.toString());
                    if (manager.listener != null) {
                        manager.listener.onAdError(ErrorUtils.getErrorInfo(25600));
                    }
                }
            } else if (manager.listener != null) {
                manager.listener.onAdError(ErrorUtils.getErrorInfo(25600));
            }
        } catch (Exception e6) {
            if (manager.listener != null) {
                manager.listener.onAdError(ErrorUtils.getErrorInfo(25088));
            }
        }
    }
}
