/*
 * A feed ad video view that shows a start cover before playback, hides it while playing and shows
 * an end cover after completion, error or skip. Cover bitmaps come from the configured cover URLs
 * through ImageCacheManager, or from a video frame through CoverImageLoader, which calls back
 * onLoadImage. The base player's state callbacks decide which cover is shown. Auto play goes
 * through the singleton AutoPlayManager: the view registers as a PlaybackCallback, and its play
 * callback posts a runnable that pauses or resumes depending on whether the view is covered. Touch
 * points recorded in onTouch are reused by onClick and goLocation for click reports and the ad
 * action.
 */
package com.calbetor.sdk.core.inner.base.core.nativevideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.base.core.cache.ImageCacheManager;
import com.calbetor.sdk.core.inner.base.core.nativevideo.playback.AutoPlayManager;
import com.calbetor.sdk.core.inner.base.core.nativevideo.playback.PlaybackCallback;
import com.calbetor.sdk.core.inner.sdk.action.AdActionHandler;
import com.calbetor.sdk.core.inner.sdk.resource.ResourceLookup;
import com.calbetor.sdk.core.inner.sdk.tracking.ClickTracker;
import com.calbetor.sdk.core.inner.sdk.util.StringUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class JMVideoView extends JMVideoAbstract implements PlaybackCallback,  CoverImageLoader.OnLoadImageListener {

    private ImageView coverImage, imagePlay;

    private Bitmap coverStartBitmap;
    private Bitmap coverEndBitmap;

    /**
     * True until the view first becomes visible while a feed listener is set; it gates the
     * one-time show report in onWindowVisibilityChanged.
     */
    private AtomicBoolean isFistShow = new AtomicBoolean(true);

    // 是否在导流过程中首次点击
    private AtomicBoolean isFistClick = new AtomicBoolean(true);

    // 是否曝光
    private AtomicBoolean isShowReport = new AtomicBoolean(false);

    /**
     * Created on the first click that jumps, then reused for every later click.
     */
    private AdActionHandler actionHandler;

    /**
     * Built without a looper argument, so it posts to the looper of the thread that creates the
     * view; play posts the runnable on it and onVideoPause clears it.
     */
    private Handler handler = new Handler();

    // Pauses the video while it is covered, otherwise starts or resumes it depending on the state
    private Runnable runnable = new Runnable() {
        @Override
        public final void run() {
            if (isCoverView()) {
                LogUtil.e("----- covered---current videoView:" + adHashCode);
                // Only loading or playing states are paused while covered; paused, error and
                // completed states are left as they are.
                if (state == STATE_PREPARING || state == STATE_PREPARED || state == STATE_PLAYING) {
                    changeVideoPause();
                }
            } else {
                LogUtil.e("-----un covered---current videoView:" + adHashCode + "--state:" + state);
                if (state == STATE_NORMAL) {
                    LogUtil.e("---start play");
                    // reset runs setUp again with the same source, so the idle player has data
                    // before startVideoAfterPreloading.
                    reset();
                    startVideoAfterPreloading();

                } else if (state == STATE_PREPARING) {
                    try {
                        LogUtil.e("---STATE_PREPARING");
                        changeVideoReResume();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (state == STATE_PAUSE) {
                    LogUtil.e("---to go on play");
                    changeVideoReResume();
                } else if (state == STATE_PLAYING) {
                    // Already playing: the cover is hidden once isRealPlaying is set, otherwise
                    // the start cover stays up.
                    if (isRealPlaying) {
                        showCoverImage(-1);
                    } else {
                        showCoverImage(0);
                    }
                }

            }
        }
    };


    /**
     * Debounce window for onClick, in milliseconds: with lastCLickTime 1000, a click at 1200 is
     * skipped (900 is not above 1000), while one at 1400 goes through (1100 is).
     */
    private long fastTime = 300;
    private long lastCLickTime = 0;

    public JMVideoView(Context context) {
        super(context);
    }

    public JMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When set, the start cover also serves as the end cover, and the frame loader is given false
     * instead of true.
     */
    private boolean nativeVideoType;

    public void setNativeVideoType(boolean nativeVideoType) {
        this.nativeVideoType = nativeVideoType;
    }

    /**
     * Unless this is set, goLocation does nothing and clicks only reach videoViewListener.
     */
    private boolean isClickJumpToLocation = false;

    public void setClickJumpToLocation(boolean clickJumpToLocation) {
        isClickJumpToLocation = clickJumpToLocation;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        this.viewContainer = Utils.getViewById(this,
                Utils.getId(ResourceLookup.VideoContainerIds.surfaceContainer, "id"), FrameLayout.class);
        coverImage = Utils.getViewById(this,
                Utils.getId(ResourceLookup.VideoContainerIds.videoCover, "id"), ImageView.class);
        imagePlay = Utils.getViewById(this,
                Utils.getId(ResourceLookup.VideoContainerIds.videoPlay, "id"), ImageView.class);

        // With autoPlay on, the button toggles the play state; otherwise it restarts from a fresh
        // setUp. Either way the view then registers with AutoPlayManager.
        imagePlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoPlay) {
                    changePlayState();
                } else {
                    reset();
                    startVideoAfterPreloading();


                }

                autoPlayStart();

            }
        });

        // The view is its own click and touch listener: onTouch records coordinates and returns
        // false, so onClick still fires and can use them.
        setOnClickListener(this);
        setOnTouchListener(this);
    }


    @Override
    public int getLayoutId() {
        return Utils.getId(ResourceLookup.videoContainerLayout, "layout");
    }

    /**
     * Loads the start and end cover images and the video thumbnail.
     */
    @Override
    public void loadCoverImage() {
        LogUtil.d("addCoverImage [" + adHashCode + "] ");

        try {
            if (coverImage != null) {

                // Each cover URL is fetched only while its slot is empty, so a bitmap already held
                // is never replaced by a reload.
                if (!StringUtil.isEmpty(adEntity.getVideo_cover_start())
                        && coverStartBitmap == null) {
                    ImageCacheManager.getInstance(getContext())
                            .loadImage(
                                    adEntity.getVideo_cover_start(),
                                    new ImageCacheManager.OnImageLoadedListener() {
                                        @Override
                                        public void onImageLoaded(
                                                Bitmap bitmap,
                                                byte[] bytes,
                                                String url,
                                                String cachePath) {
                                            coverStartBitmap = bitmap;
                                            if (nativeVideoType) {
                                                coverEndBitmap = bitmap;
                                            }
                                            // The start cover is shown only while the state is
                                            // below STATE_PLAYING, so a load that finishes late
                                            // does not cover a running video; this relies on the
                                            // ordering of the state constants.
                                            if (state < STATE_PLAYING) {
                                                showCoverImage(0);
                                            }

                                        }
                                    });
                }
                if (!StringUtil.isEmpty(adEntity.getVideo_cover_end())
                        && coverEndBitmap == null) {
                    ImageCacheManager.getInstance(getContext())
                            .loadImage(
                                    adEntity.getVideo_cover_end(),
                                    new ImageCacheManager.OnImageLoadedListener() {
                                        @Override
                                        public void onImageLoaded(
                                                Bitmap bitmap,
                                                byte[] bytes,
                                                String url,
                                                String cachePath) {
                                            coverEndBitmap = bitmap;
                                            // A late end cover is shown only if playback has
                                            // already completed.
                                            if (state == STATE_AUTO_COMPLETE) {
                                                showCoverImage(1);
                                            }

                                        }
                                    });
                }
                CoverImageLoader coverLoader = CoverImageLoader.getInstance();
                String videoUrl = adEntity.getVideo();
                // A cached thumbnail is applied at once; otherwise LoadFrameThread runs on the
                // thread pool with this view as listener for onLoadImage.
                if (coverLoader.getCachedBitmap(videoUrl) == null) {
                    CoverImageLoader.threadPools.execute(coverLoader.new LoadFrameThread(!nativeVideoType, JMVideoView.this, videoUrl));
                } else {
                    onLoadImage(coverLoader.getCachedBitmap(videoUrl));
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }


    /**
     * Shows the cover image.
     *
     * @param coverImageType 0: start cover, 1: end cover, anything else hides the cover
     */
    @Override
    public void showCoverImage(int coverImageType) {
        try {
            LogUtil.d("coverImage:" + coverImageType +
                    "---url:" + adHashCode + "--:" + adEntity.hashCode() + "---" + adEntity.getVideo());
        } catch (Exception ignored) {

        }
        if (coverImage == null)
            return;
        if (coverImageType == 0) {
            if (coverStartBitmap != null) {
                coverImage.setImageBitmap(coverStartBitmap);
                coverImage.setVisibility(VISIBLE);
                try {
                    // isReportStartCover makes the start cover impression report go out at most
                    // once per view, however often the cover is shown.
                    if (!isReportStartCover.get()) {
                        isReportStartCover.set(true);
                        ClickTracker.reportAll(adEntity.getVideo_cover_start_m(), "");
                    }
                } catch (Exception ignored) {

                }
            } else {
                LogUtil.d("coverStartBitmap null");
            }
            // The play button appears only when isShowPlayButton is set and the video is not
            // playing.
            if (isShowPlayButton && imagePlay != null && state != STATE_PLAYING) {
                imagePlay.setVisibility(VISIBLE);
            }
        } else if (coverImageType == 1) {
            if (coverEndBitmap != null) {
                LogUtil.d("coverEndBitmap show");
                coverImage.setVisibility(VISIBLE);
                coverImage.setImageBitmap(coverEndBitmap);
                // Only the end cover sets FIT_XY; the start branch sets no scale type, so after an
                // end cover has been shown, FIT_XY stays.
                coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                try {
                    if (!isReportEndCover.get()) {
                        isReportEndCover.set(true);
                        ClickTracker.reportAll(adEntity.getVideo_cover_end_m(), "");
                    }
                } catch (Exception ignored) {

                }
            }
            if (isShowPlayButton && imagePlay != null && state != STATE_PLAYING) {
                imagePlay.setVisibility(VISIBLE);
            }
        } else {
            // Any other type, such as the -1 used while playing, hides both the cover and the play
            // button.
            coverImage.setVisibility(GONE);
            imagePlay.setVisibility(GONE);
        }
    }

    /**
     * Uses the loaded video thumbnail as cover where no cover is set yet.
     */
    @Override
    public void onLoadImage(Bitmap bitmap) {

        if (bitmap != null)
            LogUtil.d("---load bitmap to cover size:" + bitmap.getByteCount());
        // Order matters: the frame fills the start slot first, then for ad type 1 the end slot
        // copies the start cover, and only after that falls back to the frame. If a start cover
        // URL has already loaded and the ad type is 1, the end slot gets that cover and not the
        // frame. Nothing is displayed here; the bitmaps wait for the next showCoverImage call.
        if (bitmap != null && coverStartBitmap == null) {
            coverStartBitmap = bitmap;
        }
        if (coverEndBitmap == null && coverStartBitmap != null && adEntity.getAd_type() == 1) {
            coverEndBitmap = coverStartBitmap;
        }
        if (bitmap != null && coverEndBitmap == null) {
            coverEndBitmap = bitmap;
        }

    }


    /**
     * Each state callback lets the base class update first and then picks a cover: start cover
     * when idle or paused, none while playing, end cover on error, completion or skip.
     */
    @Override
    public void onStateNormal() {
        super.onStateNormal();
        showCoverImage(0);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();

        showCoverImage(-1);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        showCoverImage(0);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        // On error the view leaves auto play, so the manager stops driving it.
        if (autoPlay) {
            autoPlayPause();
        }
        showCoverImage(1);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();

        showCoverImage(1);
    }

    @Override
    public void onVideoSkip() {
        super.onVideoSkip();
        if (autoPlay) {
            autoPlayPause();
        }
        showCoverImage(1);
    }

    @Override
    public void changeUrl(int urlMapIndex, long seekToInAdvance) {
        super.changeUrl(urlMapIndex, seekToInAdvance);
    }

    @Override
    public void changeUrl(VideoSource jzDataSource, long seekToInAdvance) {
        super.changeUrl(jzDataSource, seekToInAdvance);
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();

    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();

    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);

    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // Without replay, pending runnables and messages are dropped and the view leaves auto
        // play, so it stays on the end cover.
        if (handler != null && runnable != null && !isCanRePlay) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);

            autoPlayPause();
        }


        // With replay, the player restarts from a fresh setUp. The end cover below is still
        // requested and is hidden again once the playing state is reached.
        if (isCanRePlay) {
            reset();
            startVideoAfterPreloading();

        }

        showCoverImage(1);
    }

    @Override
    public void reset() {
        super.reset();
        // Re-applies the current source in list screen mode after the base reset, so a following
        // start has something to play.
        setUp(jzDataSource, SCREEN_WINDOW_LIST);

    }


    @Override
    public void onClick(View v) {
        // The listener hears every click with the recorded touch points; only the jump below is
        // debounced.
        if (videoViewListener != null) {
            videoViewListener.onVideoClick(dx, dy, ux, uy);
        }
        if (System.currentTimeMillis() - fastTime > lastCLickTime) {
            lastCLickTime = System.currentTimeMillis();
            goLocation();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Both MOVE and UP overwrite the end point, so it finishes at the lift position. Returning
        // false leaves the click to onClick.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = event.getX();
                dy = event.getY();
                break;


            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                ux = event.getX();
                uy = event.getY();
                break;
        }

        return false;
    }

    private void goLocation() {


        try {
            if (isClickJumpToLocation) {
                if (actionHandler == null) {
                    actionHandler = new AdActionHandler(getContext(), adEntity);
                }

                actionHandler.handleClick(dx, dy, ux, uy);


                if (feedNativeListener != null) {

                    // The click trackers from getCm are reported only on the first click. The
                    // listener is told whether this is the first click before the flag is cleared.
                    if (isFistClick.get() && isFistClick.get()) {

                        ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder().setPoints(dx, dy, ux, uy);

                        builder.urlList = adEntity.getCm();

                        ClickTracker clickTracker = builder.build();

                        clickTracker.report();

                    }
                    feedNativeListener.onFeedClick(isFistClick.get());
                    isFistClick.set(false);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    public void bindToView(View bindToView) {
        try {

            // Clicks on bound views go straight to goLocation, without the debounce and without
            // videoViewListener.
            bindToView.setOnClickListener(new OnClickListener(

            ) {
                @Override
                public void onClick(View v) {
                    goLocation();
                }
            });

        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    public void bindToView(List<View> bindToViews) {

        for (int i = 0; i < bindToViews.size(); i++) {
            bindToView(bindToViews.get(i));
        }
    }


    /**
     * Starts auto play and reports the first show when visible, pauses auto play when gone.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogUtil.e("--visibility:" + (visibility == VISIBLE ? "可见" : "不可见")
                + "--code:" + adHashCode + "--auto play:" + autoPlay
                + "---state:" + state);


        // Only VISIBLE and GONE act here; INVISIBLE changes neither auto play nor the show report.
        if (visibility == VISIBLE) {

            if (autoPlay) {
                autoPlayStart();
            }

            if (feedNativeListener != null) {

                // The show trackers from getVm are reported on the first visible pass only, and
                // only when a feed listener is set.
                if (isFistShow.get()) {
                    ClickTracker.reportAll(adEntity.getVm(), "");
                }
                feedNativeListener.onFeedShow(isFistShow.get());
                isFistShow.set(false);
            }
        } else if (visibility == GONE) {
            autoPlayPause();
        }
        try {
            // On becoming visible, the player CURRENT_VIDEO refers to is paused if it is playing;
            // any failure is only logged.
            if (visibility == VISIBLE) {
                if (CURRENT_VIDEO == null) {
                    return;
                }
                if (CURRENT_VIDEO.get().state == STATE_PLAYING) {
                    CURRENT_VIDEO.get().mediaInterface.pause();
                    CURRENT_VIDEO.get().onStatePause();
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }


    }

    public void autoPlayStart() {

        try {
            // Registration is keyed by adHashCode. autoPlayEnabled is a field of the singleton, so
            // it is shared by every view that uses the manager.
            AutoPlayManager.getInstance().addListener(this, adHashCode);
            AutoPlayManager.getInstance().autoPlayEnabled = true;
            AutoPlayManager.getInstance().startPlayback();
            LogUtil.e("add auto listener:" + adHashCode);
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }

    }

    public void autoPlayPause() {
        try {
            // Removes the view both by id and by instance, then clears the shared enabled flag.
            AutoPlayManager.getInstance().removeListenerById(adHashCode);
            AutoPlayManager.getInstance().removeListener(this);
            AutoPlayManager.getInstance().autoPlayEnabled = false;
            LogUtil.e("remove auto listener:" + adHashCode);
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }

    }

    @Override
    public void play(Boolean isAuto) {
        // isAuto is not used; the posted runnable decides from coverage and state whether to
        // pause, start or resume.
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public void onVideoPause() {
        LogUtil.e("onVideoPause");
        // removeCallbacksAndMessages(null) clears every pending post on this handler, not only the
        // runnable.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }


    }

    @Override
    public JMVideoView getJMobVideoPlayer() {
        return this;
    }

    @Override
    public boolean isShow() {

        // Shown means not covered, as judged by isCoverView.
        return !isCoverView();
    }

    @Override
    public int getPlayState() {
        return getState();
    }

    @Override
    public int getShowHeight() {
        Rect rect = new Rect();
        boolean visible = getGlobalVisibleRect(rect);

        int height = 0;
        // Yields 0 only when no part of the view is visible; top 0 and bottom 500 gives 500.
        if (visible)
            height = rect.height();

        return height;
    }

    public void onDestroy() {
        // With CURRENT_VIDEO cleared, the visibility handler returns before its pause step.
        CURRENT_VIDEO = null;
    }

}
