package com.calbetor.sdk.common.ads;

import com.calbetor.sdk.common.ads.biz.AdListEntity;

import org.json.JSONObject;

/**
 * One ad request as the game describes it (built with {@link Builder}), plus the creative data the
 * SDK fills in while it loads: the server's ad_info (dataJson, or jsonString when set) and its parsed
 * form.
 */
public class JmAdSlot {

    public String slotId;
    /** Width and height in px. */
    public int width;
    public int height;
    /** Banner refresh period in seconds. */
    public int bannerCycleTime;
    public int orientation;
    /**
     * This field and the ones below it have no Builder setter and are set on the built slot.
     * nativeCount defaults to 1, the rest to 0, false or null.
     */
    public int nativeCount = 1;
    public boolean isAutoPlay;
    public boolean isMute;
    /** Splash: total time in ms and visible countdown in seconds. */
    public long time;
    public int countTime;
    public int adType;
    public int adMode;

    public String userId;
    public String customData;
    public String extraData;

    public String jsonString;
    public JSONObject dataJson;

    /**
     * Set by the SDK while loading. Null until then.
     */
    private AdListEntity adListEntity;

    public AdListEntity getAdEntity() {
        return adListEntity;
    }

    public void setAdListEntity(AdListEntity adListEntity) {
        this.adListEntity = adListEntity;
    }

    public static class Builder {
        /**
         * build returns this same slot, not a copy, so setter calls made after build still change
         * the slot already handed out.
         */
        private final JmAdSlot slot = new JmAdSlot();

        public Builder setSlotId(String slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setWidth(int width) {
            slot.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            slot.height = height;
            return this;
        }

        public Builder setBannerCycleTime(int bannerCycleTime) {
            slot.bannerCycleTime = bannerCycleTime;
            return this;
        }

        public Builder setIsAutoPlay(boolean isAutoPlay) {
            slot.isAutoPlay = isAutoPlay;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public JmAdSlot build() {
            return slot;
        }
    }
}
