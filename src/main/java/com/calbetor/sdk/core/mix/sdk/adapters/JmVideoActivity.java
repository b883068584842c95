package com.calbetor.sdk.core.mix.sdk.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.widget.TopBarLayout;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoView;
import com.calbetor.sdk.core.inner.base.core.nativevideo.NativeVideoCallback;
import com.calbetor.sdk.core.inner.base.core.nativevideo.VideoSource;
import com.calbetor.sdk.core.inner.sdk.tracking.ClickTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Plays a cached JM full-screen or reward video (JmVideoAd) from the video cache, with the top bar
 * for a reward video, and reports to the ad's listener. Back or the bar's close ends it; a
 * full-screen video also ends when it completes.
 */
public class JmVideoActivity extends Activity implements NativeVideoCallback, TopBarLayout.TopBarListener {
    private JmVideoAd videoAd;
    private AdEntity adEntity;
    private JMVideoView videoView;
    private TopBarLayout topBar;
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hand-off is taken and cleared at once, so a recreated activity finds none and closes
        // instead of replaying the ad.
        videoAd = JmVideoAd.pending;
        JmVideoAd.pending = null;
        if (videoAd == null) {
            finish();
            return;
        }
        try {
            // Only the first entry is played. An empty list throws into the catch below and is
            // reported as a video error.
            adEntity = videoAd.adSlot.getAdEntity().getAdEntityList().get(0);
            FrameLayout root = new FrameLayout(this);
            root.setBackgroundColor(Color.BLACK);
            videoView = new JMVideoView(this);
            root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // Only reward videos get the top bar, with its skip, mute and countdown.
            if (videoAd.rewardVideoListener != null) {
                topBar = new TopBarLayout(this);
                topBar.setListener(this);
                topBar.showViewState(true, true, true, true);
                root.addView(topBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            }
            setContentView(root);

            LinkedHashMap<String, String> videoUrls = new LinkedHashMap<>();
            // The video plays from the local cache path, so it must be cached before show.
            videoUrls.put("video", SdkContext.getCacheManager().getLocalPath(adEntity.getVideo()));
            videoView.setUp(new VideoSource(videoUrls, "video"), 0);
            videoView.setAdEntity(adEntity);
            videoView.setClickJumpToLocation(true);
            videoView.setVideoViewListener(this);
            videoView.setAutoPlay(true);
            videoView.startVideoAfterPreloading();
        } catch (Exception e) {
            LogUtil.e("JmVideoActivity " + e);
            onVideoError();
        }
    }

    /**
     * Every exit, whether error, skip, close or completion, ends here, so the listener gets
     * onCloseAd once per activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.reset();
        }
        if (videoAd == null) {
            return;
        }
        if (videoAd.rewardVideoListener != null) {
            videoAd.rewardVideoListener.onCloseAd();
        } else {
            videoAd.fullVideoListener.onCloseAd();
        }
    }

    @Override
    public void onVideoPlay() {
        // Impression tracking and display callbacks fire only on the first play, not on a resume
        // after a pause.
        if (started) {
            return;
        }
        started = true;
        List<String> urls = new ArrayList<>();
        // Creative-view and vm tracking urls are reported together in one tracker.
        urls.addAll(adEntity.getCreativeview());
        urls.addAll(adEntity.getVm());
        ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder();
        builder.urlList = urls;
        builder.build().report();
        if (videoAd.rewardVideoListener != null) {
            videoAd.rewardVideoListener.onDisplayAd();
        } else {
            // A full-screen video gets the two start callbacks before onDisplayAd.
            videoAd.fullVideoListener.onVideoPlayStart();
            videoAd.fullVideoListener.onAdVideoStartPlay();
            videoAd.fullVideoListener.onDisplayAd();
        }
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoError() {
        // finish then runs onDestroy, so onCloseAd follows this error.
        if (videoAd.rewardVideoListener != null) {
            videoAd.rewardVideoListener.onAdError(ErrorUtils.getErrorInfo(16384));
        } else {
            videoAd.fullVideoListener.onAdError(ErrorUtils.getErrorInfo(16384));
        }
        finish();
    }

    @Override
    public void onVideoComplete() {
        // A reward video stays open after completion. The bar switches to its close control, and
        // closing it ends the activity.
        if (videoAd.rewardVideoListener != null) {
            videoAd.rewardVideoListener.onVideoComplete();
            videoAd.rewardVideoListener.onRewardVerify();
            topBar.setShowCloseView();
        } else {
            videoAd.fullVideoListener.onVideoComplete();
            finish();
        }
    }

    @Override
    public void onVideoSkip() {
    }

    @Override
    public void onVideoProgress(int percent, long position, long duration) {
        if (topBar != null) {
            topBar.setCountDownText(position, duration);
        }
    }

    @Override
    public void onVideoClick(float downX, float downY, float upX, float upY) {
        // The click points go with the cm tracking urls.
        ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder().setPoints(downX, downY, upX, upY);
        builder.urlList = adEntity.getCm();
        builder.build().report();
        if (videoAd.rewardVideoListener != null) {
            videoAd.rewardVideoListener.onClickAd();
        } else {
            videoAd.fullVideoListener.onClickAd();
        }
    }

    @Override
    public void topBarSkipVideo() {
        // Both skip and close finish the activity; onDestroy then sends onCloseAd.
        finish();
    }

    @Override
    public void setMute(boolean mute) {
        videoView.setMute(mute);
    }
}
