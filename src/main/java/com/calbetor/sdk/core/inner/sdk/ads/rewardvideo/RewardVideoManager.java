/*
 * Holds reward video loading state shared across the process. RewardVideoPreloadTask writes the
 * parsed ads into adSlot and calls back through this object. The download callbacks here record
 * the slot as cached under currentKey and notify the reward video listener. Its fields are public
 * and unsynchronized, so adSlot, currentKey and listener must be set before a preload runs.
 */
package com.calbetor.sdk.core.inner.sdk.ads.rewardvideo;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.util.AdImageLoader;

import java.util.HashMap;

public class RewardVideoManager implements AdImageLoader.DownloadCallback {
    private static RewardVideoManager instance = null;
    public HashMap<String, Boolean> cacheFlags = new HashMap<>();
    public HashMap<String, JmAdSlot> cachedSlots = new HashMap<>();
    public AdCallbacks.AdLoadListener videoListener;
    public JmAdSlot cachedSlot;
    public JmAdSlot adSlot;
    public AdCallbacks.RewardVideoListener listener;
    public String currentKey = "";

    private RewardVideoManager() {
    }

    public static RewardVideoManager getInstance() {
        // The instance is created under a lock on the class, so concurrent first calls all get the
        // same object.
        synchronized (RewardVideoManager.class) {
            if (instance == null) {
                instance = new RewardVideoManager();
            }
            return instance;
        }
    }

    /**
     * Makes adSlot the latest cached slot and maps currentKey both to it and to TRUE; a second
     * call with the same key overwrites both entries.
     */
    final void markCached() {
        cachedSlot = adSlot;
        cachedSlots.put(currentKey, adSlot);
        cacheFlags.put(currentKey, Boolean.TRUE);
    }

    @Override
    public final void onDownloadSuccess() {
        LogUtil.d("downloadSuccess");
        // The slot is recorded as cached and the callback fires only when a listener is set;
        // without one the success is not recorded.
        if (listener != null) {
            markCached();
            listener.onRewardVideoCached();
        }
    }

    @Override
    public final void onDownloadFailed(String msg) {
        LogUtil.d("downloadFailed msg:" + msg);
        if (listener != null) {
            markCached();
            listener.onAdError(ErrorUtils.getErrorInfo(25602));
        }
    }
}
