package com.calbetor.sdk.core.inner.sdk.ads.banner;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.widget.gif.GifView;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.util.parser.AdListParser;

/**
 * A JM banner: parses the slot's ad, builds the BannerAdView showing its first picture, with the
 * touch and click listeners, and hands itself to the listener.
 */
public final class BannerAd {
    private final JmAdSlot adSlot;
    private final AdCallbacks.AdViewListener listener;
    private BannerAdView adView;

    public BannerAd(JmAdSlot adSlot, AdCallbacks.AdViewListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
    }

    public void load() {
        AdEntity adEntity;
        try {
            // A non-empty jsonString wins; otherwise dataJson is serialized, so a null dataJson
            // throws here and ends in error 25088.
            String json = !TextUtils.isEmpty(adSlot.jsonString) ? adSlot.jsonString : adSlot.dataJson.toString();
            adSlot.setAdListEntity(AdListParser.parse(json));
            // An empty ads list makes get(0) throw, which also reports 25088 instead of loading.
            adEntity = adSlot.getAdEntity().getAdEntityList().get(0);
        } catch (Exception e) {
            LogUtil.e(e.toString());
            listener.onAdError(ErrorUtils.getErrorInfo(25088));
            return;
        }
        // A creative without pictures cannot fill the banner, so it fails before any view is
        // built.
        if (adEntity.getPic() == null || adEntity.getPic().isEmpty()) {
            listener.onAdError(ErrorUtils.getErrorInfo(25600));
            return;
        }
        // adView stays null on every error path, so getView() returns null and destroy() does
        // nothing until a load succeeds.
        adView = new BannerAdView(SdkContext.getContext(), listener);
        adView.adSlot = adSlot;
        adView.adEntity = adEntity;
        adView.imageUrl = adEntity.getPic().get(0);
        adView.gifView = new GifView(adView.context);
        adView.gifView.setScaleType(ImageView.ScaleType.FIT_XY);
        adView.gifView.setOnTouchListener(new BannerPositionListener(adView));
        adView.gifView.setOnClickListener(new BannerClickListener(adView));
        adView.addView(adView.gifView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reached only once the view is complete; each load() call ends in either onAdLoaded or
        // onAdError, never both.
        listener.onAdLoaded(this);
    }

    public View getView() {
        return adView;
    }

    public void destroy() {
        if (adView != null && adView.gifView != null) {
            adView.gifView.free();
        }
    }
}
