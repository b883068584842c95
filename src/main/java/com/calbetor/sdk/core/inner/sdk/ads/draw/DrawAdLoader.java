/*
 * Loads and shows a draw-style video ad. LoadTask parses the slot's ad list JSON and accepts only
 * ad type "320". It then builds a DrawVideoExpressAdView, binds its child views, adds a sized
 * video view, and hands the loader to onAdLoaded. render() then wires the video view to the ad
 * entity and sets the bottom box from the ad's action code. The loader fields adSlot, adListener
 * and adView are shared: LoadTask fills adView, and render() does nothing until that has happened.
 */
package com.calbetor.sdk.core.inner.sdk.ads.draw;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.widget.CornerImageView;
import com.calbetor.sdk.common.ads.widget.ratingstar.RatingStarView;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.ScreenUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoAbstract;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoView;
import com.calbetor.sdk.core.inner.base.core.nativevideo.VideoSource;
import com.calbetor.sdk.core.inner.sdk.action.LayoutParamsFactory;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.resource.ResourceLookup;
import com.calbetor.sdk.core.inner.sdk.util.StringUtil;
import com.calbetor.sdk.core.inner.sdk.util.parser.AdListParser;

import java.util.LinkedHashMap;

public final class DrawAdLoader implements AdRenderer {
    /**
     * Slot whose parsed ad list is stored here and whose ad entity decides the ad type; set by the
     * caller before LoadTask runs.
     */
    public JmAdSlot adSlot;
    /**
     * May be null; every callback through it is guarded.
     */
    public AdCallbacks.DrawAdListener adListener;
    /**
     * Null until LoadTask builds a view; each load replaces it.
     */
    DrawVideoExpressAdView adView;

    @Override
    public final void render() {
        // Without a view from LoadTask, render only skips its body.
        if (adView != null) {
            DrawVideoExpressAdView view = adView;
            try {
                LogUtil.d("rendView()");
                // posterUrl holds the video address that gets proxied; when LoadTask left it
                // empty, it falls back to the entity's video.
                if (StringUtil.isEmpty(view.posterUrl) && view.adEntity != null) {
                    view.posterUrl = view.adEntity.getVideo();
                }
                // Playback goes through the SDK's video proxy URL rather than the raw address.
                String proxyUrl = SdkContext.getVideoProxy().getProxyUrl(view.posterUrl);
                LinkedHashMap urls = new LinkedHashMap<>();
                // A single-entry map keyed by the entity's hash code as a string; the same key is
                // passed to VideoSource next.
                urls.put("" + view.adEntity.hashCode(), proxyUrl);
                VideoSource source = new VideoSource(urls, "" + view.adEntity.hashCode());
                view.videoView.setUp(source, JMVideoAbstract.SCREEN_NORMAL);
                view.videoView.setNativeVideoType(true);
                view.videoView.setAdEntity(view.adEntity);
                view.videoView.setVideoViewListener(view);
                view.videoView.setCanRePlay(true);
                view.videoView.setAutoPlay(true);
                LogUtil.d("video setUp--" + view.adEntity.hashCode());
                AdEntity.AdActionBean adAction = view.adEntity.getAd_action();
                String clickButtonText = view.adEntity.getClick_button_text();
                // Action codes "1" and "4" pass false to setBoxViewData, "2" and "3" pass true,
                // and any other code leaves the box untouched. A null action bean or action string
                // throws and lands in the catch below.
                switch (adAction.getAction()) {
                    case "1":
                    case "4":
                        view.setBoxViewData(false, clickButtonText);
                        break;
                    case "2":
                    case "3":
                        view.setBoxViewData(true, clickButtonText);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any setup failure reports code 25602 to the view's drawListener, not to the
                // loader's adListener; the log line after the catch runs either way.
                e.printStackTrace();
                if (view.drawListener != null) {
                    view.drawListener.onRenderFailed(ErrorUtils.getErrorInfo(25602));
                }
            }
            LogUtil.d("render()");
        }
    }

    @Override
    public final DrawVideoExpressAdView getAdView() {
        return adView;
    }

    /**
     * Carries the loader and a slot into a Runnable. The JSON is read from this slot, while the
     * parsed result is stored on loader.adSlot.
     */
    public static final class LoadTask implements Runnable {
        final DrawAdLoader loader;
        final JmAdSlot slot;

        public LoadTask(DrawAdLoader loader, JmAdSlot slot) {
            this.loader = loader;
            this.slot = slot;
        }

        @Override
        public final void run() {
            String adListJsonString;
            try {
                // jsonString wins when non-empty; otherwise dataJson is serialized.
                if (!TextUtils.isEmpty(slot.jsonString)) {
                    adListJsonString = slot.jsonString;
                } else {
                    adListJsonString = slot.dataJson.toString();
                }

                loader.adSlot.setAdListEntity(AdListParser.parse(adListJsonString));
                if (loader.adSlot == null) {
                    return;
                }

                // Only type "320" continues, compared case-insensitively. Any other value, null
                // included, reports 25600 and stops without building a view.
                if (!"320".equalsIgnoreCase(loader.adSlot.getAdEntity().getAd_type())) {
                    if (loader.adListener != null) {
                        loader.adListener.onAdError(ErrorUtils.getErrorInfo(25600));
                    }

                    return;
                }

                try {
                    // Cleared first so that a constructor that throws leaves adView null instead
                    // of the previous ad's view.
                    loader.adView = null;
                    loader.adView = new DrawVideoExpressAdView(SdkContext.getContext(), "320", loader.adSlot);

                    DrawVideoExpressAdView drawVideoExpressAdView = loader.adView;
                    try {
                        // Each child is looked up by a resource id name resolved at run time, so
                        // these names must exist in the inflated layout.
                        drawVideoExpressAdView.container = Utils.getViewById(drawVideoExpressAdView,
                                Utils.getId(ResourceLookup.ResourceIds.container, "id"), FrameLayout.class);
                        drawVideoExpressAdView.bottomLayout = Utils.getViewById(drawVideoExpressAdView,
                                Utils.getId(ResourceLookup.ResourceIds.bottomLayout, "id"), RelativeLayout.class);
                        drawVideoExpressAdView.adImage = Utils.getViewById(drawVideoExpressAdView,
                                Utils.getId(ResourceLookup.ResourceIds.adImage, "id"), CornerImageView.class);
                        drawVideoExpressAdView.adTitle = Utils.getViewById(drawVideoExpressAdView,
                                Utils.getId(ResourceLookup.ResourceIds.title, "id"), TextView.class);
                        drawVideoExpressAdView.adScore = Utils.getViewById(drawVideoExpressAdView,
                                Utils.getId(ResourceLookup.ResourceIds.adScore, "id"), RatingStarView.class);
                        drawVideoExpressAdView.logoImage = Utils.getViewById(drawVideoExpressAdView,
                                Utils.getId(ResourceLookup.ResourceIds.logo, "id"), ImageView.class);
                        drawVideoExpressAdView.actionText = Utils.getViewById(drawVideoExpressAdView,
                                Utils.getId(ResourceLookup.ResourceIds.actionText, "id"), TextView.class);
                        drawVideoExpressAdView.adGo = Utils.getViewById(drawVideoExpressAdView,
                                Utils.getId(ResourceLookup.ResourceIds.adGo, "id"), TextView.class);

                        // The bottom bar gets both a touch and a click listener, each bound to
                        // this same view.
                        drawVideoExpressAdView.bottomLayout.setOnTouchListener(new DrawVideoTouchListener(drawVideoExpressAdView));
                        drawVideoExpressAdView.bottomLayout.setOnClickListener(new DrawVideoExpressAdView.BottomBarClickListener(drawVideoExpressAdView));

                        drawVideoExpressAdView.videoView = new JMVideoView(drawVideoExpressAdView.context);
                        int screenWidth;
                        // A non-positive slot size falls back to the screen size. For example,
                        // width 0 and height 1280 on a 1080-pixel-wide screen give 1080x1280.
                        if (drawVideoExpressAdView.adSlot.width > 0) {
                            screenWidth = drawVideoExpressAdView.adSlot.width;
                        } else {
                            screenWidth = ScreenUtil.getScreenWidth(drawVideoExpressAdView.context);
                        }

                        int screenHeight;
                        if (drawVideoExpressAdView.adSlot.height > 0) {
                            screenHeight = drawVideoExpressAdView.adSlot.height;
                        } else {
                            screenHeight = ScreenUtil.getScreenHeight(drawVideoExpressAdView.context);
                        }

                        LogUtil.d("screenWidth:" + screenWidth + "----screenHeight:" + screenHeight);
                        FrameLayout.LayoutParams videoLps = LayoutParamsFactory.create(screenWidth, screenHeight);
                        // The video view fills the container at the chosen size.
                        drawVideoExpressAdView.container.addView(drawVideoExpressAdView.videoView, videoLps);

                        try {
                            // render() proxies this video address.
                            drawVideoExpressAdView.posterUrl = drawVideoExpressAdView.adEntity.getVideo();
                            // A non-empty logo is stored, otherwise the APK icon; a missing APK info
                            // only logs and leaves logoUrl unset.
                            drawVideoExpressAdView.logoUrl = !StringUtil.isEmpty(drawVideoExpressAdView.adEntity.getLogo()) ? drawVideoExpressAdView.adEntity.getLogo() : drawVideoExpressAdView.adEntity.getApk_info().getIcon();
                        } catch (Exception e) {
                            LogUtil.e(e.toString());
                        }
                    } catch (Exception e) {
                        // View setup failures go to the view's own listener; loading still continues
                        if (drawVideoExpressAdView.drawListener != null) {
                            drawVideoExpressAdView.drawListener.onAdError(ErrorUtils.getErrorInfo(25601));
                        }
                    }

                    // The listener receives the loader itself, so the caller can then call
                    // render() and getAdView() on it.
                    if (loader.adListener != null) {
                        loader.adListener.onAdLoaded(loader);
                    }
                } catch (Exception e) {
                    // Construction failures, and exceptions thrown by onAdLoaded itself, report
                    // code 25601 here.
                    if (loader.adListener != null) {
                        loader.adListener.onAdError(ErrorUtils.getErrorInfo(25601));
                    }
                }
            } catch (Exception e) {
                // Parse failures, a slot with no ad JSON among them, land here.
                if (loader.adListener != null) {
                    loader.adListener.onAdError(ErrorUtils.getErrorInfo(25088));
                }
            }
        }
    }
}
