/*
 * Holds one feed ad's data, filled through setters and read back through the IJMFeedAd getters.
 * Most getters return the stored value unchanged, so an unset field reads as null or 0. Two
 * getters derive their result instead. The ad type falls back to 1 unless it is 2 with at least
 * one image. The action type is parsed from a string and falls back to -1.
 */
package com.calbetor.sdk.common.ads.biz;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoView;
import com.calbetor.sdk.core.inner.sdk.ads.MonitorView;

import java.util.List;

/**
 * 信息流广告对象
 */

public class JmFeedAd implements IJMFeedAd {
    /**
     * Only the value 2 is treated specially; getJMAdType reports every other value as 1.
     */
    private int adType; //广告类型 2-多图
    /**
     * Kept as a string; getJmAdActionType parses it to an int on each call.
     */
    private String adActionType;//广告动作类型
    private String logoUrl;//logo 图标
    private String title;//标题
    private String desc;//描述
    private List<String> imageUrls;//单图/多图地址
    private AdApkInfo apkInfo;//apk信息
    private MonitorView monitorView;//埋点view

    private String app_star;
    private String app_score;
    private String comments;
    private JMVideoView videoView;

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdActionType(String adActionType) {
        this.adActionType = adActionType;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setApkInfo(AdApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    public void setApp_star(String app_star) {
        this.app_star = app_star;
    }

    public void setApp_score(String app_score) {
        this.app_score = app_score;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setMonitorView(MonitorView monitorView) {
        this.monitorView = monitorView;
    }

    public void setVideoView(JMVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public int getJMAdType() {
        // Reports 2 only when adType is 2 and the image list is non-null and non-empty. For
        // example, adType 2 with an empty list gives 1, and adType 3 with images also gives 1.
        return (adType == 2 && (imageUrls != null && imageUrls.size() != 0)) ?
                2 : 1;
    }

    @Override
    public int getJmAdActionType() {
        // Stays -1 when adActionType is null or not a decimal integer, because parseInt throws and
        // the exception is only logged; for example, "5" gives 5 and "abc" gives -1.
        int actionType = -1;
        try {
            actionType = Integer.parseInt(adActionType);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return actionType;
    }

    @Override
    public String getJMTitle() {
        return title;
    }

    @Override
    public String getJMContent() {
        return desc;
    }

    @Override
    public String getJMIconUrl() {
        return logoUrl;
    }

    @Override
    public String getScore() {
        return app_score;
    }

    @Override
    public String getStar() {
        return app_star;
    }

    @Override
    public String getComments() {
        return comments;
    }

    @Override
    public List<String> getJMImageUrls() {
        // Returns the same list reference that was passed to setImageUrls.
        return imageUrls;
    }

    @Override
    public AdApkInfo getApkInfo() {
        return apkInfo;
    }

    @Override
    public JMVideoView getVideoView() {
        return videoView;
    }

    @Override
    public MonitorView getMonitorView() {
        return monitorView;
    }
}
