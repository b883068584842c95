/*
 * Turns a native ad slot's JSON into a ready-to-show ad view, then fills that view with text and
 * either a gif or a video player. LoadTask runs first. It parses the slot's JSON and builds one
 * NativeExpressAdView from the first ad entity. It binds the view's children, copies the entity's
 * fields onto it, stores it as an AdItem on the shared NativeAdRender and reports onAdLoaded.
 * render() reads back that first AdItem, so it only works after LoadTask has added one; called
 * earlier, it reports error info through the load listener.
 */
package com.calbetor.sdk.core.inner.sdk.ads.nativead;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.biz.AdListEntity;
import com.calbetor.sdk.common.ads.widget.gif.GifView;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoAbstract;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoView;
import com.calbetor.sdk.core.inner.base.core.nativevideo.VideoSource;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.resource.ResourceLookup;
import com.calbetor.sdk.core.inner.sdk.util.StringUtil;
import com.calbetor.sdk.core.inner.sdk.util.AdImageLoader;
import com.calbetor.sdk.core.inner.sdk.action.LayoutParamsFactory;
import com.calbetor.sdk.core.inner.sdk.util.parser.AdListParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 原生广告实现类
 *
 */
public final class NativeAdRender implements NativeAdListener {

    /**
     * Slot whose mute and auto-play flags LoadTask copies onto the ad entity, and which receives
     * the parsed list entity. It must be set before LoadTask runs, because run() reads it without
     * a null check; otherwise the load ends in error code 25600 when a listener is set.
     */
    public JmAdSlot adSlot = null;
    /**
     * Receives onAdLoaded and onAdError. LoadTask checks it for null before each call, while
     * render() calls it directly on its error paths.
     */
    public AdCallbacks.NativeAdLoadListener adListener = null;
    /**
     * LoadTask adds one AdItem per successful run and render() reads only index 0. getItems
     * returns this same list object, so callers see later additions.
     */
    List<AdItem> adItems = new ArrayList<>();

    public NativeAdRender() {
        adItems.clear();
    }

    @Override
    public final List<AdItem> getItems() {
        return adItems;
    }

    @Override
    public final void render() {
        // Any exception outside the inner media block ends in onAdError with code 25601. This
        // includes the IndexOutOfBoundsException thrown when no item has been loaded yet.
        try {
            AdItem item = adItems.get(0);
            if (item != null) {
                NativeExpressAdView adView = item.adView;
                if (adView != null) {
                    // Title and content fall back to each other, so neither view stays blank while
                    // one field exists. With title empty and desc "Sale", both views show "Sale";
                    // with both empty, both show an empty string.
                    adView.setTvTitle(StringUtil.isEmpty(adView.title) ? (StringUtil.isEmpty(adView.desc) ? "" : adView.desc) : adView.title);
                    adView.setTvContent(StringUtil.isEmpty(adView.desc) ? (StringUtil.isEmpty(adView.title) ? "" : adView.title) : adView.desc);
                    try {
                        // a gif takes precedence, otherwise the video player is set up
                        if (adView.gifImage1 != null && !StringUtil.isEmpty(adView.imageUrl1)) {
                            adView.loadImages();
                        } else {
                            // Reached when the layout has no gif view or there is no image URL; an
                            // existing gif view is set to GONE so only the video area shows.
                            if (adView.gifImage1 != null) {
                                adView.gifImage1.setVisibility(View.GONE);
                            }

                            // The player is created only once per ad view. A repeated render()
                            // finds it already set and leaves the existing player and container as
                            // they are.
                            if (adView.videoView == null) {
                                adView.videoView = new JMVideoView(adView.context);

                                LogUtil.d("isMute:" + adView.adEntity.isMute() + "--autoPlay:" + adView.adEntity.isAutoPlay());
                                // The video URL itself is handed to the image loader. The action
                                // text and icon are shown only when that load returns a bitmap; a
                                // null bitmap hides both.
                                AdImageLoader.load(adView.videoUrl, new AdImageLoader.LoadedCallback() {
                                    @Override
                                    public void onReceiveResult(String url, Bitmap bitmap) {
                                        if (bitmap != null) {
                                            adView.actionText.setVisibility(View.VISIBLE);
                                            adView.actionIcon.setVisibility(View.VISIBLE);
                                        } else {
                                            adView.actionText.setVisibility(View.GONE);
                                            adView.actionIcon.setVisibility(View.GONE);
                                        }
                                    }
                                });

                                // Playback uses the URL returned by the SDK's video proxy rather
                                // than the raw address.
                                String videoUrl = SdkContext.getVideoProxy().getProxyUrl(adView.videoUrl);
                                LinkedHashMap<String, String> source = new LinkedHashMap<>();
                                // The source map has a single entry keyed by the entity's hash
                                // code as a string, and the same string is passed as the source's
                                // key, so key and entry always match. For an entity whose hashCode
                                // is 12345, the map holds "12345" mapped to the proxy URL.
                                source.put("" + adView.adEntity.hashCode(), videoUrl);
                                VideoSource videoSource = new VideoSource(source, "" + adView.adEntity.hashCode());

                                adView.videoView.setUp(videoSource, JMVideoAbstract.SCREEN_WINDOW_LIST);
                                adView.videoView.setVideoViewListener(adView);
                                adView.videoView.setNativeVideoType(true);


                                // The entity is marked with ad type 1 before it is handed to the
                                // player, so the player receives the changed value.
                                adView.adEntity.setAd_type(1);
                                adView.videoView.setAdEntity(adView.adEntity);
                                adView.videoView.setIsMuteStart(adView.adEntity.isMute());
                                // The play button is shown exactly when auto-play is off. autoPlay
                                // true gives no button and plays on its own; false shows the
                                // button.
                                adView.videoView.setIsShowPlayButton(!adView.adEntity.isAutoPlay());
                                adView.videoView.setAutoPlay(adView.adEntity.isAutoPlay());

                                // The player fills the container and is centred within it.
                                FrameLayout.LayoutParams params = LayoutParamsFactory.create(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                params.gravity = Gravity.CENTER;

                                adView.videoContainer.addView(adView.videoView, params);
                                LogUtil.d("video setUp--" + adView.adEntity.hashCode());
                            }
                        }

                    } catch (Exception e ) {
                        // Failures while setting up the gif or video do not reach the load
                        // listener. They go only to the ad view's own listener as onRenderFail,
                        // and nothing happens if that listener is null.
                        LogUtil.e(e.toString());
                        if (adView.listener != null) {
                            LogUtil.d("native setUpImageOrVideo renderfailed");
                            adView.listener.onRenderFail();
                        }
                        e.printStackTrace();
                    }
                } else {
                    // An item without a view is reported the same way as a missing item.
                    adListener.onAdError(ErrorUtils.getErrorInfo(25601));
                }
            } else {
                adListener.onAdError(ErrorUtils.getErrorInfo(25601));
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
            adListener.onAdError(ErrorUtils.getErrorInfo(25601));
        }
    }

    /**
     * The slot passed in supplies only the JSON text. Mute, auto-play and the parsed result go
     * through render.adSlot, and the finished item lands in render.adItems.
     */
    public static final class LoadTask implements Runnable {
        final NativeAdRender render;
        final JmAdSlot slot;

        public LoadTask(NativeAdRender render, JmAdSlot slot) {
            this.render = render;
            this.slot = slot;
        }

        @Override
        public final void run() {
            String json;
            try {
                // A non-empty raw JSON string takes precedence; the slot's dataJson object is
                // converted to a string only as a fallback.
                if (!TextUtils.isEmpty(slot.jsonString)) {
                    json = slot.jsonString;
                } else {
                    json = slot.dataJson.toString();
                }
                AdListEntity listEntity = AdListParser.parse(json);
                this.render.adSlot.setAdListEntity(listEntity);
                List<AdEntity> list = listEntity.getAdEntityList();
                // An empty or missing ad list reports error code 25600 when a listener is set.
                if ((list == null || list.size() <= 0) && this.render.adListener != null) {
                    this.render.adListener.onAdError(ErrorUtils.getErrorInfo(25600));
                } else {

                    // Only the first ad entity is used, whatever the list size.
                    AdEntity entity = list.get(0);
                    entity.setMute(this.render.adSlot.isMute);
                    entity.setAutoPlay(this.render.adSlot.isAutoPlay);


                    NativeExpressAdView adView;
                    // Each listed ad type keeps its own code for the view, and any other value
                    // falls back to "100": "225" stays "225" while "300" becomes "100". A null ad
                    // type makes the switch throw, which the outer catch reports as code 25600.
                    switch (listEntity.getAd_type()) {
                        case "160":
                            adView = new NativeExpressAdView(SdkContext.getContext(), "160", entity);
                            break;
                        case "170":
                            adView = new NativeExpressAdView(SdkContext.getContext(), "170", entity);
                            break;
                        case "180":
                            adView = new NativeExpressAdView(SdkContext.getContext(), "180", entity);
                            break;
                        case "190":
                            adView = new NativeExpressAdView(SdkContext.getContext(), "190", entity);
                            break;
                        case "200":
                            adView = new NativeExpressAdView(SdkContext.getContext(), "200", entity);
                            break;
                        case "210":
                            adView = new NativeExpressAdView(SdkContext.getContext(), "210", entity);
                            break;
                        case "220":
                            adView = new NativeExpressAdView(SdkContext.getContext(), "220", entity);
                            break;
                        case "225":
                            adView = new NativeExpressAdView(SdkContext.getContext(), "225", entity);
                            break;
                        case "230":
                            adView = new NativeExpressAdView(SdkContext.getContext(), "230", entity);
                            break;
                        case "240":
                            adView = new NativeExpressAdView(SdkContext.getContext(), "240", entity);
                            break;
                        case "250":
                            adView = new NativeExpressAdView(SdkContext.getContext(), "250", entity);
                            break;
                        case "255":
                            adView = new NativeExpressAdView(SdkContext.getContext(), "255", entity);
                            break;
                        case "260":
                            adView = new NativeExpressAdView(SdkContext.getContext(), "260", entity);
                            break;
                        default:
                            adView = new NativeExpressAdView(SdkContext.getContext(), "100", entity);
                            break;

                    }
                    LogUtil.d("initView type:" + adView.adType);
                    // Views are looked up by resource id inside the new ad view. Listeners are
                    // attached to adContainer and ivClose straight away, so the layout for every
                    // type needs both; if either is missing, the load ends in code 25600.
                    adView.adContainer = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.adContainer, "id"), RelativeLayout.class);
                    adView.adContainer.setOnTouchListener(new NativeExpressAdView.ContainerTouchListener(adView));
                    adView.adContainer.setOnClickListener(new NativeExpressAdView.ContainerClickListener(adView));

                    adView.adLogo = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.adLogo, "id"), ImageView.class);
                    adView.ivClose = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.ivClose, "id"), ImageView.class);
                    adView.ivClose.setOnClickListener(new NativeExpressAdView.CloseClickListener(adView));

                    adView.tvTitle = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.title, "id"), TextView.class);
                    adView.tvContent = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.content, "id"), TextView.class);
                    adView.appNameView = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.appName, "id"), TextView.class);
                    adView.iconView = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.ivImage, "id"), ImageView.class);
                    adView.videoContainer = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.videoContainer, "id"), FrameLayout.class);
                    adView.gifImage1 = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.gifView, "id"), GifView.class);
                    adView.gifImage2 = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.secondGifView, "id"), GifView.class);
                    adView.gifImage3 = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.thirdGifView, "id"), GifView.class);
                    adView.progressLayout = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.progressLayout, "id"), LinearLayout.class);
                    adView.progressBar = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.progressBar, "id"), ProgressBar.class);
                    adView.progressText = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.tvProgress, "id"), TextView.class);
                    adView.actionLayout = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.buttonLayout, "id"), LinearLayout.class);
                    adView.actionIcon = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.ivAction, "id"), ImageView.class);
                    adView.actionText = Utils.getViewById(adView, Utils.getId(ResourceLookup.Ids.tvAction, "id"), TextView.class);
                    // The action button is optional in a layout; without it, its touch and click
                    // handling is skipped. render() still uses actionText unchecked in the image
                    // callback.
                    if (adView.actionText != null) {
                        adView.actionText.setOnTouchListener(new NativeExpressAdView.ActionTouchListener(adView));
                        adView.actionText.setOnClickListener(new NativeExpressAdView.ActionClickListener(adView));
                    }

                    // Every branch copies the same entity fields, so the content does not depend
                    // on the type; only the type string given to the constructor differs. render()
                    // later reads the title, desc and videoUrl set here.
                    switch (adView.adType) {
                        case "160":
                            adView.title = adView.adEntity.getTitle();
                            adView.desc = adView.adEntity.getDesc();
                            adView.videoUrl = adView.adEntity.getVideo();
                            adView.setImageUrl(adView.adEntity.getPic());
                            adView.setActionButton(adView.adEntity.getAd_action(), adView.adEntity.getClick_button_text());

                            break;
                        case "170":
                            adView.title = adView.adEntity.getTitle();
                            adView.desc = adView.adEntity.getDesc();
                            adView.videoUrl = adView.adEntity.getVideo();
                            adView.setImageUrl(adView.adEntity.getPic());
                            adView.setActionButton(adView.adEntity.getAd_action(), adView.adEntity.getClick_button_text());

                            break;
                        case "255":
                            adView.title = adView.adEntity.getTitle();
                            adView.desc = adView.adEntity.getDesc();
                            adView.videoUrl = adView.adEntity.getVideo();
                            adView.setImageUrl(adView.adEntity.getPic());
                            adView.setActionButton(adView.adEntity.getAd_action(), adView.adEntity.getClick_button_text());

                            break;
                        case "250":
                        case "260":
                            adView.title = adView.adEntity.getTitle();
                            adView.desc = adView.adEntity.getDesc();
                            adView.videoUrl = adView.adEntity.getVideo();
                            adView.setImageUrl(adView.adEntity.getPic());
                            adView.setActionButton(adView.adEntity.getAd_action(), adView.adEntity.getClick_button_text());
                            break;
                        case "230":
                        case "240":
                            adView.title = adView.adEntity.getTitle();
                            adView.desc = adView.adEntity.getDesc();
                            adView.videoUrl = adView.adEntity.getVideo();
                            adView.setImageUrl(adView.adEntity.getPic());
                            adView.setActionButton(adView.adEntity.getAd_action(), adView.adEntity.getClick_button_text());
                            break;
                        default:
                            adView.title = adView.adEntity.getTitle();
                            adView.desc = adView.adEntity.getDesc();
                            adView.videoUrl = adView.adEntity.getVideo();
                            adView.setImageUrl(adView.adEntity.getPic());
                            adView.setActionButton(adView.adEntity.getAd_action(), adView.adEntity.getClick_button_text());
                            break;
                    }

                    // The item records the list entity's own ad type, not the "100" fallback the
                    // view may have been built with.
                    AdItem adItem = new AdItem();
                    adItem.adType = listEntity.getAd_type();
                    adItem.adView = adView;
                    this.render.adItems.add(adItem);


                    // onAdLoaded passes back the whole render object, so the caller reaches the
                    // new item through getItems or by calling render().
                    if (this.render.adListener != null) {
                        this.render.adListener.onAdLoaded(render);
                    } else {
                        LogUtil.d("native ad listener no");
                    }
                }
            } catch (Exception e) {
                // Errors from parsing, view lookup or field copying all end here and are reported
                // as code 25600, the same code as an empty list.
                e.printStackTrace();
                if (this.render.adListener != null) {
                    this.render.adListener.onAdError(ErrorUtils.getErrorInfo(25600));
                }
            }

        }
    }
}
