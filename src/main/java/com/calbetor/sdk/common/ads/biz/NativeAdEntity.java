package com.calbetor.sdk.common.ads.biz;

/**
 * A native data ad handed to the game: the ad_type of its list and the creative.
 */
public class NativeAdEntity {
    /**
     * Both are fixed at construction. adType is the list's String ad_type, not the creative's int
     * one.
     */
    private final String adType;
    private final AdEntity adEntity;

    public NativeAdEntity(String adType, AdEntity adEntity) {
        this.adType = adType;
        this.adEntity = adEntity;
    }

    public String getAdType() {
        return adType;
    }

    public AdEntity getAdEntity() {
        return adEntity;
    }
}
