/*
 * A splash-ad video view that shows a cover image around playback, lets a shared auto-play manager
 * drive play and pause, and sends show and click tracking. A loaded cover bitmap arrives in
 * onLoadImage, and the state callbacks then call showCoverImage: 0 shows the start cover, 1 the
 * end cover, and any other value hides the cover. The manager calls play, which posts a runnable;
 * that runnable pauses the video when the view is covered, or starts or resumes it by state when
 * it is not. onTouch stores the touch points that onClick passes to the action handler and
 * tracker, and window visibility changes register or unregister the view with the manager.
 */
package com.calbetor.sdk.core.inner.base.core.nativevideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.base.core.nativevideo.playback.AutoPlayManager;
import com.calbetor.sdk.core.inner.base.core.nativevideo.playback.PlaybackCallback;
import com.calbetor.sdk.core.inner.sdk.action.AdActionHandler;
import com.calbetor.sdk.core.inner.sdk.tracking.ClickTracker;
import com.calbetor.sdk.core.inner.sdk.resource.ResourceLookup;

import java.util.concurrent.atomic.AtomicBoolean;

public class JMSplashVideoView extends JMVideoAbstract implements PlaybackCallback,
        CoverImageLoader.OnLoadImageListener {
    /**
     * coverStartBitmap is taken from the first non-null bitmap delivered to onLoadImage;
     * showCoverImage(1) shows nothing unless coverEndBitmap is non-null.
     */
    private Bitmap coverStartBitmap,coverEndBitmap;
    private boolean isClickJumpToLocation = false;
    private AdActionHandler actionHandler;
    private ImageView coverImage, imagePlay;
    /**
     * One-shot flags: the first visible window with a feed listener reports show tracking, and the
     * first handled click reports click tracking; each flag is then cleared.
     */
    private AtomicBoolean isFistShow = new AtomicBoolean(true);
    private AtomicBoolean isFistClick = new AtomicBoolean(true);
    private AtomicBoolean isShowReport = new AtomicBoolean(false);
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the view must be
     * built on a thread with a looper; play posts the visibility runnable here.
     */
    private Handler handler = new Handler();
    private AtomicBoolean coverLoaded = new AtomicBoolean(false);
    private Runnable runnable;
    private boolean nativeVideoType;

    public JMSplashVideoView(Context context) {
        super(context);
        // Runs on each play call. A covered view pauses anything preparing, prepared or playing.
        // An uncovered view starts afresh from the normal state, resumes from preparing or paused,
        // or hides the cover once playback is really running.
        this.runnable = new Runnable() {
            @Override
            public void run() {
                if (isCoverView()) {
                    LogUtil.e("----- covered---" + "current videoView:" + adHashCode);
                    if (state == STATE_PREPARING
                            || state == STATE_PREPARED
                            || state == STATE_PLAYING) {
                        changeVideoPause();
                    }

                } else {
                    LogUtil.e("-----un covered---current videoView:" + adHashCode + "--state:" + state);
                    if (state == STATE_NORMAL) {
                        LogUtil.e("---start play");
                        // reset calls setUp with the current data source again, so the player is
                        // rebound before the preloaded start.
                        reset();
                        startVideoAfterPreloading();
                    } else if (state == STATE_PREPARING) {
                        // A failure to resume while still preparing is caught so that it does not
                        // escape the posted runnable.
                        try {
                            changeVideoReResume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (state == STATE_PAUSE) {
                        LogUtil.e("---to go on play");
                        changeVideoReResume();
                    } else if (state == STATE_PLAYING && isRealPlaying) {
                        showCoverImage(-1);
                    }
                }

            }
        };
    }

    public void setNativeVideoType(boolean nativeVideoType) {
        this.nativeVideoType = nativeVideoType;
    }

    public void setClickJumpToLocation(boolean clickJumpToLocation) {
        isClickJumpToLocation = clickJumpToLocation;
    }


    @Override
    public void init(Context context) {
        super.init(context);
        // Views are found by resource name through Utils.getId, so the layout from getLayoutId
        // must contain all three; coverImage and imagePlay are used right away without null
        // checks.
        viewContainer = Utils.getViewById(this, Utils.getId(ResourceLookup.ViewIds.containerId, "id"), FrameLayout.class);
        coverImage = Utils.getViewById(this, Utils.getId(ResourceLookup.ViewIds.coverImageId, "id"), ImageView.class);
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imagePlay = Utils.getViewById(this, Utils.getId(ResourceLookup.ViewIds.playButtonId, "id"), ImageView.class);
        // In auto-play mode the button toggles play and pause; otherwise it rebuilds and starts
        // the video. In both cases the view then joins the auto-play manager.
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
        // The view is its own touch and click listener; onTouch returns false, so the click still
        // fires after the coordinates are stored.
        this.setOnClickListener(this);
        this.setOnTouchListener(this);
    }

    @Override
    public int getLayoutId() {
        return Utils.getId(ResourceLookup.splashVideoLayout, "layout");
    }

    @Override
    public void loadCoverImage() {
        // The load is asynchronous, and the bitmap comes back through onLoadImage.
        CoverImageLoader.loadImage(adEntity.getVideo(), this);
    }

    @Override
    public void showCoverImage(int coverImageType) {
        try {
            LogUtil.d("coverImage:" + coverImageType + "---url:" + adHashCode + "--:" +adEntity.hashCode() +"---" + adEntity.getVideo());
        } catch (Exception e) {

        }
        if (coverImage != null) {
            // Type 0 shows the start cover, type 1 shows the end cover stretched with FIT_XY, and
            // any other value hides both the cover and the play button.
            if (coverImageType == 0) {
                if (coverStartBitmap != null) {
                    coverImage.setImageBitmap(coverStartBitmap);
                    coverImage.setVisibility(View.VISIBLE);
                    try {
                        // The start-cover tracking URLs are reported only while the flag is unset;
                        // any exception from the entity or tracker is swallowed.
                        if (!isReportStartCover.get()) {
                            isReportStartCover.set(true);
                            ClickTracker.reportAll(adEntity.getVideo_cover_start_m(), "");
                        }
                    } catch (Exception e) {
                    }
                } else {
                    LogUtil.d("coverStartBitmap null");
                }

                // The play button is shown only when it is enabled and the video is not playing.
                if (isShowPlayButton && imagePlay != null && state != STATE_PLAYING) {
                    imagePlay.setVisibility(View.VISIBLE);
                }

            } else if (coverImageType == 1) {
                if (coverEndBitmap != null) {
                    coverImage.setVisibility(View.VISIBLE);
                    coverImage.setImageBitmap(coverEndBitmap);
                    coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    try {
                        if (!isReportEndCover.get()) {
                            isReportEndCover.set(true);
                            ClickTracker.reportAll(adEntity.getVideo_cover_end_m(), "");
                        }
                    } catch (Exception e) {
                    }
                } else {
                    LogUtil.d("coverEndBitmap null");
                }

                if (isShowPlayButton && imagePlay != null && state != STATE_PLAYING) {
                    imagePlay.setVisibility(View.VISIBLE);
                }
            } else {
                coverImage.setVisibility(View.GONE);
                imagePlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadImage(Bitmap bitmap) {
        if (bitmap != null) {
            LogUtil.d("---load bitmap to cover size:" + bitmap.getByteCount());
        }
        // Only the first non-null bitmap is kept, and later loads do not replace it.
        if (bitmap != null && coverStartBitmap == null) {
            coverStartBitmap = bitmap;
        }
        // The views are updated on the UI thread. The cover is marked loaded, and onVideoReady
        // fires, only when a load listener is registered.
        Utils.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                if (loadCoverImageListener != null) {
                    coverLoaded.set(true);
                    showCoverImage(0);
                    loadCoverImageListener.onVideoReady();
                }
            }
        });
    }

    /**
     * The state hooks show the start cover in the normal and paused states, hide it while playing,
     * and show the end cover on error, completion and skip.
     */
    @Override
    public void onStateNormal() {
        super.onStateNormal();
        showCoverImage(0);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        LogUtil.d("fza fza");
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
        // On error and skip, an auto-playing view leaves the manager, so the manager stops driving
        // it.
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
        // When replay is off, pending runnable posts and all handler messages are dropped and the
        // view leaves the manager. When replay is on, the video restarts, and the end cover shown
        // below stays until onStatePlaying hides it.
        if (handler != null && runnable != null && !isCanRePlay) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
            autoPlayPause();
        }
        if (isCanRePlay) {
            reset();
            startVideoAfterPreloading();
        }
        showCoverImage(1);
    }

    @Override
    public void reset() {
        super.reset();
        // Every reset rebinds the same data source in list-window mode.
        setUp(jzDataSource, SCREEN_WINDOW_LIST);
    }


    @Override
    public void onClick(View v) {
        if (videoViewListener != null) {
            videoViewListener.onVideoClick(dx, dy, ux, uy);
        }

        // A click is handled only if more than FAST (300 ms) has passed since the last handled
        // click. For example, with the last click at 1000, a click at 1250 gives 950, which is not
        // greater than 1000, so it is ignored; a click at 1400 gives 1100 and is handled.
        // videoViewListener above gets every click, throttled or not.
        if (System.currentTimeMillis() - FAST > lastCLickTime) {
            lastCLickTime = System.currentTimeMillis();
            try {
                if (isClickJumpToLocation) {
                    // The action handler is created on the first handled click and reused after
                    // that.
                    if (actionHandler == null) {
                        actionHandler = new AdActionHandler(getContext(), adEntity);
                    }
                    actionHandler.handleClick(dx, dy, ux, uy);

                    // On the first click with a feed listener, the cm URLs are reported with the
                    // touch points. The listener is then told whether the click was the first, and
                    // the flag is cleared.
                    if (feedNativeListener != null) {
                        if (isFistClick.get()) {
                            if (isFistClick.get()) {
                                ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder()
                                        .setPoints(dx, dy, ux, uy);
                                builder.urlList = adEntity.getCm();
                                builder.build().report();
                            }
                        }
                        feedNativeListener.onFeedClick(isFistClick.get());
                        isFistClick.set(false);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN stores the start point; both MOVE and UP overwrite the end point, so ux and uy hold
        // the last position seen.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = event.getX();
                dy = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                ux = event.getX();
                uy = event.getY();
                break;
        }
        return false;
    }

    private long lastCLickTime = 0;
    private long FAST = 300;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogUtil.e("--visibility:" + (visibility == View.VISIBLE ? "可见" : "不可见") + "--code:" + adHashCode + "--auto play:" + autoPlay + "---state:" + state);
        // When visible, the view rejoins auto-play and, on its first show with a feed listener,
        // reports the vm URLs. GONE unregisters the view, and INVISIBLE changes nothing here.
        if (visibility == View.VISIBLE) {
            if (autoPlay) {
                autoPlayStart();
            }

            if (feedNativeListener != null) {
                if (isFistShow.get()) {
                    ClickTracker.reportAll(adEntity.getVm(), "");
                }
                feedNativeListener.onFeedShow(isFistShow.get());
                isFistShow.set(false);
            }
        } else if (visibility == View.GONE) {
            autoPlayPause();
        }
        try {
            // Whenever this window becomes visible, the video held in CURRENT_VIDEO is paused if
            // it is playing; any exception is logged.
            if (visibility == View.VISIBLE && CURRENT_VIDEO != null && CURRENT_VIDEO.get().state == STATE_PLAYING) {
                CURRENT_VIDEO.get().mediaInterface.pause();
                CURRENT_VIDEO.get().onStatePause();
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * 注册到自动播放管理器并开始自动播放
     **/
    public final void autoPlayStart() {
        try {
            AutoPlayManager.getInstance().addListener(this, adHashCode);
            // The enable flag is set before startPlayback so that the manager acts on the listener
            // it has just added.
            AutoPlayManager.getInstance().autoPlayEnabled = true;
            AutoPlayManager.getInstance().startPlayback();

            LogUtil.e("add auto listener:" +  adHashCode);
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
    }


    private void autoPlayPause() {
        try {
            // The view is removed both by id and by instance, and auto-play is switched off for
            // the manager as a whole.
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
        // isAuto is ignored; the posted runnable decides between pausing, starting and resuming
        // from coverage and state.
        if (handler != null) {
            handler.post(runnable);
        }
    }

    @Override
    public JMSplashVideoView getJMobVideoPlayer() {
        return this;
    }

    @Override
    public boolean isShow() {
        // The view counts as shown exactly when isCoverView reports it is not covered.
        return !isCoverView();
    }

    @Override
    public int getPlayState() {
        return getState();
    }


    @Override
    public int getShowHeight() {
        Rect rect = new Rect();
        // A view with no visible part reports height 0; one flush with the top of the screen
        // reports its visible height.
        if (!this.getGlobalVisibleRect(rect)) {
            return 0;
        } else {
            return rect.height();
        }
    }
}
