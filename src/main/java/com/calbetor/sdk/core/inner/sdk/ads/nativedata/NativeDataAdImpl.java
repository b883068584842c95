/*
 * Parses an ad-list JSON payload from a JmAdSlot and keeps only its first entity. LoadTask stores
 * the parsed list on the owning impl's adSlot and wraps entity 0, with the list-level ad type, as
 * a NativeAdEntity. It appends that to nativeAds and reports success or error 25600 through
 * nativeListener.
 */
package com.calbetor.sdk.core.inner.sdk.ads.nativedata;

import android.text.TextUtils;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.biz.AdListEntity;
import com.calbetor.sdk.common.ads.biz.NativeAdEntity;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.util.parser.AdListParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的介绍：native广告的实体类
 */
public final class NativeDataAdImpl implements IJMNativeDataAd {

    public JmAdSlot adSlot = null;

    public AdCallbacks.NativeDataLoadListener nativeListener = null;

    /**
     * Gains one NativeAdEntity per successful run and is not cleared after construction;
     * getNativeDataAd returns this live list.
     */
    List<NativeAdEntity> nativeAds;

    public NativeDataAdImpl() {
        this.nativeAds = new ArrayList<>();

        this.nativeAds.clear();
    }

    @Override
    public List<NativeAdEntity> getNativeDataAd() {
        return nativeAds;
    }

    public static final class LoadTask implements Runnable {

        final NativeDataAdImpl adImpl;

        final JmAdSlot slot;

        public LoadTask(NativeDataAdImpl impl, JmAdSlot adSlot) {
            adImpl = impl;
            slot = adSlot;
        }

        public final void run() {
            // A non-empty jsonString wins over dataJson; with neither set, this throws and is
            // reported as error 25600.
            if (TextUtils.isEmpty(slot.jsonString)) {
                try {
                    String json = slot.dataJson.toString();
                    AdListEntity listEntity = AdListParser.parse(json);
                    // Needs adImpl.adSlot set beforehand; a null slot throws here and is reported
                    // as 25600.
                    adImpl.adSlot.setAdListEntity(listEntity);
                    List<AdEntity> adEntities = listEntity.getAdEntityList();
                    // Only entity 0 is used and later entities are ignored. An empty list throws
                    // IndexOutOfBoundsException, which is reported as 25600.
                    NativeAdEntity nativeAdEntity = new NativeAdEntity(listEntity.getAd_type(), adEntities.get(0));
                    adImpl.nativeAds.add(nativeAdEntity);

                    // With no listener the ad is still appended, and only a debug log records the
                    // load.
                    if (adImpl.nativeListener != null)
                        adImpl.nativeListener.onAdLoaded(adImpl);
                    else
                        LogUtil.d("native ad listener no");
                } catch (Exception exception) {
                    LogUtil.e(exception.toString());
                    if (adImpl.nativeListener != null) {
                        adImpl.nativeListener.onAdError(ErrorUtils.getErrorInfo(25600));
                    }
                }
            } else {
                String json = slot.jsonString;
                try {
                    AdListEntity listEntity = AdListParser.parse(json);
                    adImpl.adSlot.setAdListEntity(listEntity);
                    List<AdEntity> adEntities = listEntity.getAdEntityList();
                    // Same first-entity rule as the dataJson branch: with three entities, only the
                    // first is wrapped.
                    NativeAdEntity nativeAdEntity = new NativeAdEntity(listEntity.getAd_type(), adEntities.get(0));
                    adImpl.nativeAds.add(nativeAdEntity);

                    if (adImpl.nativeListener != null) {
                        adImpl.nativeListener.onAdLoaded(adImpl);
                    } else {
                        LogUtil.d("native ad listener no");
                    }
                } catch (Exception exception) {
                    // Reached by parse failures of jsonString or by an empty entity list; nothing
                    // is appended in either case.
                    LogUtil.e(exception.toString());
                    if (adImpl.nativeListener != null) {
                        adImpl.nativeListener.onAdError(ErrorUtils.getErrorInfo(25600));
                    }
                }
            }
        }

    }
}
