package com.calbetor.sdk.core.inner.sdk.ads.preload;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.ads.rewardvideo.RewardVideoManager;
import com.calbetor.sdk.core.inner.sdk.util.AdImageLoader;

import java.util.HashMap;

/**
 * 功能：处理预加载
 */
public final class AdPreloader implements AdImageLoader.DownloadCallback {

    public AdCallbacks.VideoAdLoadListener listener;

    public JmAdSlot lastSlot;

    // 已缓存的广告位
    public HashMap<String, JmAdSlot> slotCache = new HashMap<>();

    // 记录缓存的下载情况
    public HashMap<String, Boolean> downloadedMap = new HashMap<>();

    // 最近的一条
    public JmAdSlot adSlot;
    public String currentKey = "";
    private static AdPreloader instance;

    private AdPreloader() {
    }

    public static AdPreloader getInstance() {
        // Locks on RewardVideoManager.class, not this class, so creation is serialized with any
        // other code that locks that same monitor.
        synchronized (RewardVideoManager.class) {
            if (instance == null) {
                instance = new AdPreloader();
            }
            return instance;
        }
    }

    /**
     * Stores adSlot under currentKey and marks it downloaded; currentKey starts as "", so a slot
     * saved before a key is set lands under the empty key.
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
            saveCurrentSlot();
            listener.onAdLoaded();

        }
    }

    @Override
    public final void onDownloadFailed(String msg) {
        LogUtil.d("downloadFailed msg:" + msg);
        if (listener != null) {
            saveCurrentSlot();
            listener.onAdError(
                    ErrorUtils.getErrorInfo(25602));
        }
    }
}
