package com.calbetor.sdk.core.inner.sdk.ads.nativead;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoView;
import com.calbetor.sdk.core.inner.base.core.nativevideo.VideoSource;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.util.StringUtil;
import com.calbetor.sdk.core.inner.sdk.util.AdImageLoader;
import com.calbetor.sdk.core.inner.sdk.action.LayoutParamsFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 原生广告实现类
 *
 */
public final class NativeAdRender implements NativeAdListener {

    /**
     * Assigned by the owner after construction; the loading task writes the parsed ad list into
     * it, so it must be set before that task runs.
     */
    public JmAdSlot adSlot = null;
    /**
     * render() calls this without a null check in every error branch, so a null listener turns a
     * render failure into an exception.
     */
    public AdCallbacks.NativeAdLoadListener adListener = null;
    /**
     * Only the first item is ever rendered; items added later are kept but not drawn.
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
        try {
            // An empty list makes get(0) throw, which the outer catch reports as error 25601.
            AdItem item = adItems.get(0);
            if (item != null) {
                NativeExpressAdView adView = item.adView;
                if (adView != null) {
                    // Title and content each fall back to the other field, so one non-empty text
                    // fills both slots; both empty gives "".
                    adView.setTvTitle(StringUtil.isEmpty(adView.title) ? (StringUtil.isEmpty(adView.desc) ? "" : adView.desc) : adView.title);
                    adView.setTvContent(StringUtil.isEmpty(adView.desc) ? (StringUtil.isEmpty(adView.title) ? "" : adView.title) : adView.desc);
                    try {
                        // a gif takes precedence, otherwise the video player is set up
                        if (adView.gifImage1 != null && !StringUtil.isEmpty(adView.imageUrl1)) {
                            adView.loadImages();
                        } else {
                            if (adView.gifImage1 != null) {
                                adView.gifImage1.setVisibility(View.GONE);
                            }

                            // The player is built only once per view, so calling render() again
                            // does not add a second video to the container.
                            if (adView.videoView == null) {
                                adView.videoView = new JMVideoView(adView.context);

                                LogUtil.d("isMute:" + adView.adEntity.isMute() + "--autoPlay:" + adView.adEntity.isAutoPlay());
                                // The video URL is also passed to the image loader, and the action
                                // button and its icon show only if a bitmap comes back from it.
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

                                // Playback goes through the SDK video proxy, so the player gets
                                // the proxied URL and not the raw one.
                                String videoUrl = SdkContext.getVideoProxy().getProxyUrl(adView.videoUrl);
                                LinkedHashMap<String, String> source = new LinkedHashMap<>();
                                // The entity's hash code serves as both the single source key and
                                // the selected key, so the two must stay equal.
                                source.put("" + adView.adEntity.hashCode(), videoUrl);
                                VideoSource videoSource = new VideoSource(source, "" + adView.adEntity.hashCode());

                                adView.videoView.setUp(videoSource, 3);
                                adView.videoView.setVideoViewListener(adView);
                                adView.videoView.setNativeVideoType(true);


                                // The ad type is set on the entity before it goes to the player,
                                // so the player sees it from the start.
                                adView.adEntity.setAd_type(1);
                                adView.videoView.setAdEntity(adView.adEntity);
                                adView.videoView.setIsMuteStart(adView.adEntity.isMute());
                                // The play button shows only when autoplay is off.
                                adView.videoView.setIsShowPlayButton(!adView.adEntity.isAutoPlay());
                                adView.videoView.setAutoPlay(adView.adEntity.isAutoPlay());

                                FrameLayout.LayoutParams params = LayoutParamsFactory.create(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                params.gravity = Gravity.CENTER;

                                adView.videoContainer.addView(adView.videoView, params);
                                LogUtil.d("video setUp--" + adView.adEntity.hashCode());
                            }
                        }

                    } catch (Exception e ) {
                        LogUtil.e(e.toString());
                        if (adView.listener != null) {
                            LogUtil.d("native setUpImageOrVideo renderfailed");
                            adView.listener.onRenderFail();
                        }
                        e.printStackTrace();
                    }
                } else {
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
}
