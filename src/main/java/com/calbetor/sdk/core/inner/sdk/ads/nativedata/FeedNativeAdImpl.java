/*
 * Turns an ad-list JSON payload from a JmAdSlot into feed ads. LoadTask parses the slot's JSON and
 * stores the parsed list back on the owning FeedNativeAdImpl's adSlot. It then converts each
 * AdEntity into a JmFeedAd that carries either a video player or a monitor view. Every built ad is
 * appended to the shared feedAds list that getJMFeedAd hands out, and the outcome goes to the
 * impl's adListener as onAdLoaded or as error 25600. The caller must set adSlot, and adListener to
 * hear the outcome, on the impl before the task runs.
 */
package com.calbetor.sdk.core.inner.sdk.ads.nativedata;

import android.text.TextUtils;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdApkInfo;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.biz.AdListEntity;
import com.calbetor.sdk.common.ads.biz.IJMFeedAd;
import com.calbetor.sdk.common.ads.biz.JmFeedAd;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoAbstract;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoView;
import com.calbetor.sdk.core.inner.base.core.nativevideo.VideoSource;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.ads.MonitorView;
import com.calbetor.sdk.core.inner.sdk.util.StringUtil;
import com.calbetor.sdk.core.inner.sdk.util.parser.AdListParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 类的介绍：native广告的实体类
 */
public final class FeedNativeAdImpl implements IJMFeedNativeAd {


    /**
     * Receives the parsed AdListEntity during LoadTask.run and supplies isAutoPlay for video ads.
     * If it is still null when the task runs, the resulting NullPointerException is caught and
     * reported as error 25600.
     */
    public JmAdSlot adSlot = null;

    /**
     * May be null; the task then only logs, and neither success nor error reaches anyone.
     */
    public AdCallbacks.FeedNativeLoadListener adListener = null;

    /**
     * Filled by LoadTask with one JmFeedAd per parsed entity, in payload order. It is not cleared
     * after construction, so a second task run on the same impl appends to the earlier ads.
     */
    List<IJMFeedAd> feedAds;

    public FeedNativeAdImpl() {
        feedAds = new ArrayList<>();
        feedAds.clear();
    }


    @Override
    public final List<IJMFeedAd> getJMFeedAd() {
        // Returns the live list rather than a copy, so a caller reading it before onAdLoaded can
        // see a partly filled list.
        return feedAds;
    }

    /**
     * Runnable that does all parsing and view building for one impl. The slot it reads JSON from
     * can differ from impl.adSlot, which is where the parsed list is stored.
     */
    public static final class LoadTask implements Runnable {

        final FeedNativeAdImpl adImpl;

        final JmAdSlot slot;

        public LoadTask(FeedNativeAdImpl impl, JmAdSlot adSlot) {
            adImpl = impl;
            slot = adSlot;
        }

        public final void run() {
            // A non-empty jsonString takes priority; otherwise dataJson is serialised, so a slot with
            // neither set throws and is reported as error 25600.
            if (TextUtils.isEmpty(slot.jsonString)) {
                try {
                    // A null dataJson throws here and lands in the outer catch, which reports
                    // 25600.
                    String json = slot.dataJson.toString();
                    AdListEntity listEntity = AdListParser.parse(json);
                    // Stored before any entity is converted, so the slot keeps the parsed list
                    // even if conversion fails later.
                    adImpl.adSlot.setAdListEntity(listEntity);
                    List<AdEntity> adEntities = listEntity.getAdEntityList();
                    try {
                        // An empty entity list skips the loop and still reports onAdLoaded, with
                        // no ads.
                        for (int i = 0; i < adEntities.size(); i++) {
                            AdEntity entity = adEntities.get(i);
                            JmFeedAd feedAd = new JmFeedAd();
                            feedAd.setTitle(entity.getTitle());
                            feedAd.setDesc(entity.getDesc());
                            feedAd.setImageUrls(entity.getPic());
                            feedAd.setLogoUrl(entity.getLogo());
                            // A missing ad_action throws here, outside the per-field try blocks,
                            // so it aborts the whole loop. Ads already appended stay in feedAds,
                            // onAdLoaded is not called, and 25600 is reported.
                            feedAd.setAdActionType(entity.getAd_action().getAction());
                            feedAd.setApp_star(entity.getApp_star());
                            feedAd.setApp_score(entity.getApp_score());
                            feedAd.setComments(entity.getComments());
                            // An empty AdApkInfo is attached even when the entity has no apk_info,
                            // so the feed ad gets a non-null apk info unless a setter throws.
                            AdApkInfo apkInfo = new AdApkInfo();
                            try {
                                if (entity.getApk_info() != null) {
                                    AdEntity.ApkInfoBean apkInfoBean = entity.getApk_info();
                                    apkInfo.setIcon(apkInfoBean.getIcon());
                                    apkInfo.setName(apkInfoBean.getName());
                                    apkInfo.setPkg(apkInfoBean.getPkg());
                                    apkInfo.setSize(apkInfoBean.getSize());
                                }
                                feedAd.setApkInfo(apkInfo);
                            } catch (Exception exception) {
                                LogUtil.e(exception.toString());
                            }
                            try {
                                // Video is chosen only when there are no pictures and a video URL
                                // exists. For example, pic=[] with video "v.mp4" gives adType 2,
                                // while any picture, even alongside a video, gives a MonitorView
                                // and adType 1. A null pic list throws, is logged, and the ad is
                                // still added with no view.
                                if (entity.getPic().size() <= 0 && !StringUtil.isEmpty(entity.getVideo())) {
                                    String videoUrl = entity.getVideo();
                                    JMVideoView videoView = new JMVideoView(SdkContext.getContext());
                                    // The player is given the cached file for the URL once it is
                                    // there, else the remote URL.
                                    String videoPath = SdkContext.getCacheManager().getLocalPath(videoUrl);
                                    LinkedHashMap urlMap = new LinkedHashMap();
                                    // The entity's hashCode string is both the only map key and
                                    // the selected key, so the VideoSource refers to the one path
                                    // just stored.
                                    urlMap.put(String.valueOf(entity.hashCode()), videoPath);
                                    VideoSource videoSource = new VideoSource(urlMap, String.valueOf(entity.hashCode()));
                                    videoView.setUp(videoSource, JMVideoAbstract.SCREEN_WINDOW_LIST);
                                    videoView.setClickJumpToLocation(true);
                                    // Mutates the shared AdEntity's ad_type before handing it to
                                    // the video view.
                                    entity.setAd_type(1);
                                    videoView.setAdEntity(entity);
                                    // Mute and play-button visibility come from the entity, but
                                    // autoplay comes from the impl's slot, so the flags passed can
                                    // disagree. An entity with autoPlay false is given a visible
                                    // play button, while autoplay is still set from
                                    // adSlot.isAutoPlay.
                                    videoView.setIsMuteStart(entity.isMute());
                                    videoView.setIsShowPlayButton(!entity.isAutoPlay());
                                    videoView.setAutoPlay(adImpl.adSlot.isAutoPlay);
                                    feedAd.setVideoView(videoView);
                                    feedAd.setAdType(2);
                                } else {
                                    MonitorView monitorView = new MonitorView(SdkContext.getContext());
                                    monitorView.setAdEntity(entity);
                                    feedAd.setMonitorView(monitorView);
                                    feedAd.setAdType(1);
                                }
                            } catch (Exception exception) {
                                LogUtil.e(exception.toString());
                            }
                            // Appended even when the apk or view block failed, so a feed ad may
                            // lack both a video view and a monitor view.
                            adImpl.feedAds.add(feedAd);
                        }

                        // Reached only after every entity has been converted; per-field failures
                        // logged above do not prevent it.
                        if (adImpl.adListener != null) {
                            adImpl.adListener.onAdLoaded(adImpl);
                        } else {
                            LogUtil.d("native ad listener no");
                        }
                    } catch (Exception exception) {
                        LogUtil.e(exception.toString());
                        if (adImpl.adListener != null) {
                            adImpl.adListener.onAdError(ErrorUtils.getErrorInfo(25600));
                        }
                    }
                } catch (Exception exception) {
                    LogUtil.e(exception.toString());
                    if (adImpl.adListener != null) {
                        adImpl.adListener.onAdError(ErrorUtils.getErrorInfo(25600));
                    }
                }
            } else {
                // Applies the same conversion as the dataJson branch to the non-empty jsonString,
                // so changes to one branch need the same change here.
                String json = slot.jsonString;
                try {
                    AdListEntity listEntity = AdListParser.parse(json);
                    adImpl.adSlot.setAdListEntity(listEntity);
                    List<AdEntity> adEntities = listEntity.getAdEntityList();
                    try {
                        for (int i = 0; i < adEntities.size(); i++) {
                            AdEntity entity = adEntities.get(i);
                            JmFeedAd feedAd = new JmFeedAd();
                            feedAd.setTitle(entity.getTitle());
                            feedAd.setDesc(entity.getDesc());
                            feedAd.setImageUrls(entity.getPic());
                            feedAd.setLogoUrl(entity.getLogo());
                            feedAd.setAdActionType(entity.getAd_action().getAction());
                            feedAd.setApp_star(entity.getApp_star());
                            feedAd.setApp_score(entity.getApp_score());
                            feedAd.setComments(entity.getComments());
                            AdApkInfo apkInfo = new AdApkInfo();
                            try {
                                if (entity.getApk_info() != null) {
                                    AdEntity.ApkInfoBean apkInfoBean = entity.getApk_info();
                                    apkInfo.setIcon(apkInfoBean.getIcon());
                                    apkInfo.setName(apkInfoBean.getName());
                                    apkInfo.setPkg(apkInfoBean.getPkg());
                                    apkInfo.setSize(apkInfoBean.getSize());
                                }
                                feedAd.setApkInfo(apkInfo);
                            } catch (Exception exception) {
                                LogUtil.e(exception.toString());
                            }
                            try {
                                // Same rule as above: no pictures plus a non-empty video URL
                                // selects the video player (adType 2); anything else selects the
                                // monitor view (adType 1).
                                if (entity.getPic().size() <= 0 && !StringUtil.isEmpty(entity.getVideo())) {
                                    String videoUrl = entity.getVideo();
                                    JMVideoView videoView = new JMVideoView(SdkContext.getContext());
                                    String videoPath = SdkContext.getCacheManager().getLocalPath(videoUrl);
                                    LinkedHashMap urlMap = new LinkedHashMap();
                                    urlMap.put(String.valueOf(entity.hashCode()), videoPath);
                                    VideoSource videoSource = new VideoSource(urlMap, String.valueOf(entity.hashCode()));
                                    videoView.setUp(videoSource, JMVideoAbstract.SCREEN_WINDOW_LIST);
                                    videoView.setClickJumpToLocation(true);
                                    entity.setAd_type(1);
                                    videoView.setAdEntity(entity);
                                    videoView.setIsMuteStart(entity.isMute());
                                    videoView.setIsShowPlayButton(!entity.isAutoPlay());
                                    videoView.setAutoPlay(adImpl.adSlot.isAutoPlay);
                                    feedAd.setVideoView(videoView);
                                    feedAd.setAdType(2);
                                } else {
                                    MonitorView monitorView = new MonitorView(SdkContext.getContext());
                                    monitorView.setAdEntity(entity);
                                    feedAd.setMonitorView(monitorView);
                                    feedAd.setAdType(1);
                                }
                            } catch (Exception exception) {
                                LogUtil.e(exception.toString());
                            }
                            adImpl.feedAds.add(feedAd);
                        }

                        // With no listener the task only logs, and the ads stay in feedAds for a
                        // later getJMFeedAd call.
                        if (adImpl.adListener != null) {
                            adImpl.adListener.onAdLoaded(adImpl);
                        } else {
                            LogUtil.d("native ad listener no");
                        }
                    } catch (Exception exception) {
                        LogUtil.e(exception.toString());
                        if (adImpl.adListener != null) {
                            adImpl.adListener.onAdError(ErrorUtils.getErrorInfo(25600));
                        }
                    }
                } catch (Exception exception) {
                    // Parse failures of jsonString end here as 25600, with nothing added to
                    // feedAds.
                    LogUtil.e(exception.toString());
                    if (adImpl.adListener != null) {
                        adImpl.adListener.onAdError(ErrorUtils.getErrorInfo(25600));
                    }
                }
            }
        }
    }
}
