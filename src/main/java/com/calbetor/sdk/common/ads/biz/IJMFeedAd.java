package com.calbetor.sdk.common.ads.biz;

import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoView;
import com.calbetor.sdk.core.inner.sdk.ads.MonitorView;

import java.util.List;

/**
 * A feed ad as the game reads it.
 */
public interface IJMFeedAd {
    int getJMAdType();

    int getJmAdActionType();

    String getJMTitle();

    String getJMContent();

    String getJMIconUrl();

    /**
     * Score and star come as strings, as in AdEntity.
     */
    String getScore();

    String getStar();

    String getComments();

    List<String> getJMImageUrls();

    /**
     * Gives the download app's details as AdApkInfo, not as AdEntity.ApkInfoBean.
     */
    AdApkInfo getApkInfo();

    JMVideoView getVideoView();

    MonitorView getMonitorView();
}
