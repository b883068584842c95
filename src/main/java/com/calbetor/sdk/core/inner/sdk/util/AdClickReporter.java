package com.calbetor.sdk.core.inner.sdk.util;

import com.calbetor.sdk.common.ads.biz.AdEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the clicked creative, with its resolved link and click id, right before its download
 * starts, so LayoutParamsFactory.startDownload finds it by creative id.
 */
public final class AdClickReporter {
    /**
     * One entry per creative id; a later click on the same creative replaces the earlier entry,
     * and entries are never removed.
     */
    private static final Map<String, AdEntity> clickedAds = new HashMap<>();

    public static synchronized void report(AdEntity adEntity) {
        if (adEntity != null) {
            // A null creative id is stored under the null key, since HashMap allows it.
            clickedAds.put(adEntity.getCreative_id(), adEntity);
        }
    }

    public static synchronized AdEntity getAd(String creativeId) {
        return clickedAds.get(creativeId);
    }
}
