package com.calbetor.sdk.common.ads.biz;

import java.util.List;

/**
 * The parsed ad_info of an ad response: its ad_type and its creatives.
 */
public class AdListEntity {
    /**
     * A String here, while each AdEntity keeps its ad_type as an int.
     */
    private String ad_type;
    /**
     * Null until set.
     */
    private List<AdEntity> adEntityList;

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public List<AdEntity> getAdEntityList() {
        return adEntityList;
    }

    public void setAdEntityList(List<AdEntity> adEntityList) {
        this.adEntityList = adEntityList;
    }
}
