/*
 * Implements an ad video view that wraps a media interface (JMMediaPlayer by default), a texture
 * surface and a subclass-supplied layout, and fires ad tracking URLs as playback moves through its
 * states. Callers set an ad entity and a source with setUp, and then startVideo builds the player,
 * attaches the texture view, takes transient audio focus and keeps the screen on. onPrepared,
 * onInfo, onError, onCompletion and onAutoCompletion take player events and move the state field.
 * A 300 ms timer posts progress to the UI thread for quartile tracking and the listener. Static
 * CURRENT_VIDEO and VideoHolder track a single active view, so starting one video resets the
 * previous one, and fullscreen moves this view between its parent and the window decor view.
 */
package com.calbetor.sdk.core.inner.base.core.nativevideo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.widget.viewcovered.ViewCoveredUtil;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.sdk.ads.nativedata.OnFeedNativeListener;
import com.calbetor.sdk.core.inner.sdk.ads.splash.SplashView;
import com.calbetor.sdk.core.inner.sdk.tracking.ClickTracker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频视图基类
 * 这个类可以继承实现自己想要的样式布局
 */
public abstract class JMVideoAbstract extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Window modes kept in screen; onMeasure keeps the parent's measurement for SCREEN_FULLSCREEN
     * and SCREEN_WINDOW_LIST and applies the aspect ratio only in the other modes.
     */
    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    public static final int SCREEN_WINDOW_LIST = 3;


    /**
     * Playback states held in state; STATE_IDLE is -1, so a view that has never had setUp is
     * distinguishable from one reset to STATE_NORMAL.
     */
    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARING_CHANGING_URL = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;
    public static final int STATE_SKIP = 8;

    public static final int VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER = 0;
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT = 1;
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP = 2;
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL = 3;

    /**
     * These statics are shared by every instance, so changing one affects every video view in the
     * process.
     */
    public static boolean TOOL_BAR_EXIST = true;
    public static int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public static boolean SAVE_PROGRESS = false;
    /**
     * Weak reference to the view that last called setCurrentVideo, so a detached view can still be
     * collected; setCurrentVideo resets whatever it points to before replacing it.
     */
    public static WeakReference<JMVideoAbstract> CURRENT_VIDEO;
    /**
     * Read by the texture layout; setVideoImageDisplayType changes it for every instance and asks
     * the current video to lay out again.
     */
    public static int VIDEO_IMAGE_DISPLAY_TYPE = VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER;
    /**
     * Time of the last auto quit from fullscreen; autoQuitFullscreen ignores calls within 2000 ms
     * of it.
     */
    public static long lastAutoFullscreenTime = 0;
    public static int ON_PLAY_PAUSE_TMP_STATE = 0;

    public JMTextureView textureView;//视频标签
    public VideoSource jzDataSource;

    /**
     * Recreated on each startProgressTimer because a cancelled java.util.Timer cannot schedule
     * again.
     */
    protected Timer UPDATE_PROGRESS_TIMER;
    protected ProgressTimerTask mProgressTimerTask;


    /**
     * Parents this view was taken from when going fullscreen; gotoScreenNormal puts the view back
     * into the last one, and backPress uses a non-empty list to mean fullscreen is active.
     */
    public LinkedList<ViewGroup> CONTAINER_LIST = new LinkedList<>();

    protected AudioManager mAudioManager;

    protected int mScreenWidth;

    protected int mScreenHeight;
    /**
     * Main playback state, written by every onState method and read by the timer task on its own
     * thread as well as the UI thread.
     */
    public int state = STATE_IDLE;

    /**
     * Starts at -1 until setUp gives a real screen mode.
     */
    public int screen = -1;

    /**
     * Aspect ratio used by onMeasure; both must be non-zero for the ratio to apply, which also
     * keeps the division from hitting zero.
     */
    public int widthRatio = 0;

    public int heightRatio = 0;

    /**
     * Applied to the texture view on each size change when non-zero.
     */
    public int videoRotation = 0;
    /**
     * Set by gotoScreenNormal; setUp ignores calls within 200 ms of it.
     */
    protected long gobakFullscreenTime = 0;//退出全屏的时间
    /**
     * Created by startVideo and reStartVideo; many methods call it without a null check, so they
     * require one of those to have run first.
     */
    public MediaInterface mediaInterface;//媒体控制
    public Class mediaInterfaceClass;

    /**
     * Holds the texture view; addTextureView and reset need it to be non-null.
     */
    protected FrameLayout viewContainer;

    public float dx;
    public float dy;
    public float ux;
    public float uy;

    /**
     * Marks that the current pause came from a transient focus loss, so regaining focus resumes
     * only that pause and not one the user made.
     */
    private boolean pausedForFocusLoss;

    /**
     * On transient loss, a playing video is paused only when autoPlay is false; AUDIOFOCUS_LOSS
     * and the duck case only log, and the duck case falls through to default with no action.
     */
    public AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    LogUtil.d("AUDIOFOCUS_GAIN [" + this.hashCode() + "]");
                    try {
                        // On regaining focus, only a video that the transient loss paused is
                        // switched back to playing and started.
                        if (state == STATE_PAUSE && pausedForFocusLoss) {
                            pausedForFocusLoss = false;
                            state = STATE_PLAYING;
                            mediaInterface.start();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtil.d("AUDIOFOCUS_LOSS [" + this.hashCode() + "]");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtil.d("AUDIOFOCUS_LOSS_TRANSIENT [" + adHashCode + "]" + "---state" + state);
                    try {
                        if (state == STATE_PLAYING && !autoPlay) {
                            state = STATE_PAUSE;
                            pausedForFocusLoss = true;
                            mediaInterface.pause();
                            LogUtil.d("AUDIOFOCUS_LOSS_TRANSIENT pause play true");
                        } else {
                            LogUtil.d("AUDIOFOCUS_LOSS_TRANSIENT pause play -false");
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtil.d("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK [" + this.hashCode() + "]");
                default:
                    break;
            }
        }
    };


    /**
     * One-shot flags for tracking URLs; nothing in this class clears them, so each event is
     * reported at most once per view instance, even across reset and replay.
     */
    private AtomicBoolean isReportStart = new AtomicBoolean(false);
    private AtomicBoolean isReportFirst = new AtomicBoolean(false);
    private AtomicBoolean isReportMiddle = new AtomicBoolean(false);
    private AtomicBoolean isReportThird = new AtomicBoolean(false);
    private AtomicBoolean isReportComplete = new AtomicBoolean(false);
    public boolean isMuteStart = false;
    public boolean isShowPlayButton = false;
    public boolean autoPlay = false;
    public NativeVideoCallback videoViewListener;
    public OnFeedNativeListener feedNativeListener;
    public SplashView.VideoReadyListener loadCoverImageListener;
    protected AdEntity adEntity;
    protected int adHashCode;
    public boolean isCanRePlay = false;
    /**
     * Narrower copy of the state: only init, onStateNormal and startVideo write it, so other
     * transitions change state alone.
     */
    public int currentState = STATE_IDLE;
    public AtomicBoolean isReportStartCover = new AtomicBoolean(false);
    public AtomicBoolean isReportEndCover = new AtomicBoolean(false);

    private AtomicBoolean isReportPause = new AtomicBoolean(false);



    /**
     * Set once video frames start rendering or once onStatePlaying is asked to start the progress
     * timer; nothing here sets it back to false.
     */
    public boolean isRealPlaying;


    public JMVideoAbstract(Context context) {
        super(context);
        init(context);
    }

    public JMVideoAbstract(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs from the constructors, before subclass field initialisers, so a subclass getLayoutId
     * must not depend on its own fields; the layout is inflated straight into this view.
     */
    public void init(Context context) {

        View.inflate(context, getLayoutId(), this);

        // Screen size is captured once at creation and is not refreshed on rotation.
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        LogUtil.d("init width:" + mScreenWidth + "---height:" + mScreenHeight);

        state = STATE_IDLE;
        currentState = STATE_IDLE;
    }

    /**
     * Needs a non-null adEntity because its hashCode is taken for logging; the listener is stored
     * before loadCoverImage runs so the cover loader can use it.
     */
    public void setAdEntity4Splash(AdEntity adEntity, SplashView.VideoReadyListener loadCoverImageListener) {
        this.adEntity = adEntity;
        this.adHashCode = adEntity.hashCode();
        this.loadCoverImageListener = loadCoverImageListener;
        loadCoverImage();
    }
    public void setAdEntity(AdEntity adEntity) {
        this.adEntity = adEntity;
        this.adHashCode = adEntity.hashCode();
        loadCoverImage();
    }

    protected abstract void loadCoverImage();

    public abstract int getLayoutId();

    public abstract void showCoverImage(int coverImageType);

    //静音
    public void setIsMuteStart(boolean isMuteStart) {
        this.isMuteStart = isMuteStart;
    }

    //重新播放
    public void setCanRePlay(boolean isRePlay) {
        isCanRePlay = isRePlay;
    }

    //是否显示播放按钮
    public void setIsShowPlayButton(boolean showPlayButton) {
        isShowPlayButton = showPlayButton;
    }

    //自动播放
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    //暂停，完成回调
    public void setVideoViewListener(NativeVideoCallback videoViewListener) {
        this.videoViewListener = videoViewListener;
    }

    //信息流回调
    public void setOnFeedNativeListener(OnFeedNativeListener feedNativeListener) {
        this.feedNativeListener = feedNativeListener;
    }


    public void setUp(String url, String title) {
        setUp(new VideoSource(url, title), SCREEN_NORMAL);
    }

    public void setUp(String url, String title, int screen) {
        setUp(new VideoSource(url, title), screen);
    }

    /**
     * Uses JMMediaPlayer as the player class; startVideo constructs JMMediaPlayer directly
     * whatever class is stored.
     */
    public void setUp(VideoSource jzDataSource, int screen) {
        setUp(jzDataSource, screen, JMMediaPlayer.class);
    }

    public void setUp(String url, String title, int screen, Class mediaInterfaceClass) {
        setUp(new VideoSource(url, title), screen, mediaInterfaceClass);
    }

    /**
     * 关键方法
     *
     * @param jzDataSource          视频数据模型，可以包含header信息
     * @param screen                全屏参数
     * @param mediaInterfaceClass   播放器的内核api
     */

    public void setUp(VideoSource jzDataSource, int screen, Class mediaInterfaceClass) {
        // 刚退出全屏的 200ms 内不重新设置
        if ((System.currentTimeMillis() - gobakFullscreenTime) >= 200) {
            this.jzDataSource = jzDataSource;
            this.screen = screen;
            this.mediaInterfaceClass = mediaInterfaceClass;
            onStateNormal();
        }
    }

    /**
     * Returns to STATE_NORMAL, stops progress updates and releases any existing player, but leaves
     * the texture view and audio focus in place.
     */
    public void onStateNormal() {
        LogUtil.d("onStateNormal  [" + this.hashCode() + "] ");
        state = STATE_NORMAL;
        currentState = STATE_NORMAL;
        cancelProgressTimer();
        if (mediaInterface != null) mediaInterface.release();
    }

    /**
     * A player that has already reached STATE_PREPARED (for example, prepared while covered) only
     * needs play with the mute setting; any other state rebuilds everything through startVideo.
     */
    public void startVideoAfterPreloading() {
        LogUtil.d("start play");
        if (state == STATE_PREPARED) {
            mediaInterface.play(isMuteStart);
        } else {
            startVideo();
        }
    }

    /**
     * Requires setUp first, because the log line dereferences jzDataSource. The player must exist
     * before addTextureView, since the new texture view sends its surface events to
     * mediaInterface.
     */
    public void startVideo() {
        LogUtil.d("startVideo [" + this.hashCode() + "]--" + adHashCode + "---" + (adEntity == null ? null : adEntity.getVideo()) + "--" + jzDataSource.urlMap.toString());
        // Resets any other active video first, so that only one view plays at a time.
        setCurrentVideo(this);
        try {
            mediaInterface = new JMMediaPlayer(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addTextureView();

        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested as transient. While it is held, onAudioFocusChangeListener pauses on
        // transient loss and resumes that paused playback on gain.
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        // Keeps the screen awake while the video prepares and plays; the flag is cleared in
        // onAutoCompletion, onCompletion and reset.
        try {
            JMScreenUtil.getActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            LogUtil.e(e.toString() );
        }

        state = STATE_PREPARING;
        currentState = STATE_PREPARING;
        LogUtil.d("onStatePreparing  [" + this.hashCode() + "] ");
    }

    /**
     * Repeats startVideo for replay after completion, but it leaves currentState as it was.
     */
    public void reStartVideo() {
        LogUtil.d("startVideo [" + this.hashCode() + "]--" + adHashCode + "---" + (adEntity == null ? null : adEntity.getVideo()) + "--" + jzDataSource.urlMap.toString());
        setCurrentVideo(this);
        try {
            mediaInterface = new JMMediaPlayer(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addTextureView();

        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        try {
            JMScreenUtil.getActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

        state = STATE_PREPARING;
        LogUtil.d("onStatePreparing  [" + this.hashCode() + "] ");
    }

    /**
     * If CURRENT_VIDEO already refers to this view, reset runs on this view itself before the
     * reference is renewed; exceptions from the reset are logged and the update is skipped.
     */
    public void setCurrentVideo(JMVideoAbstract jzvd) {
        try {
            if (CURRENT_VIDEO != null && CURRENT_VIDEO.get() != null) {
                CURRENT_VIDEO.get().reset();
            }
            CURRENT_VIDEO = new WeakReference<>(jzvd);
            VideoHolder.normalVideo = jzvd;
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

    }

    /**
     * The old texture view is removed before a new one is added, so the container holds a single
     * surface bound to the current player.
     */
    private void addTextureView() {
        LogUtil.d("addTextureView [" + adHashCode + "] ");
        if (textureView != null) {
            viewContainer.removeView(textureView);
        }
        // Built on the application context so the surface view does not hold the Activity.
        textureView = new JMTextureView(getContext().getApplicationContext());
        textureView.setSurfaceTextureListener(mediaInterface);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
        viewContainer.addView(textureView, layoutParams);
    }

    /**
     * Fires the loaded and start trackers together on the first call. From STATE_PREPARED it
     * resumes at a saved position when one is stored, and otherwise starts from the beginning and
     * notifies onVideoPlay; the seek branch does not notify onVideoPlay. Any other state just
     * becomes STATE_PLAYING.
     */
    public void onStatePlaying() {

        // 视频开始播放时调用
        if (adEntity != null && !isReportStart.get()) {
            isReportStart.set(true);
            ClickTracker.reportAll(adEntity.getVideo_loaded(), "");
            ClickTracker.reportAll(adEntity.getVideo_start(), "");
        }

        LogUtil.d("onStatePlaying  [" + this.hashCode() + "] ");
        if (state == STATE_PREPARED) {
            long position = JMScreenUtil.getSavedProgress(getContext(), jzDataSource.getCurrentUrl());
            if (position != 0) {
                mediaInterface.seekTo(position);
            } else {
                mediaInterface.start();

                if (videoViewListener != null) {
                    videoViewListener.onVideoPlay();
                }
            }
        }
        state = STATE_PLAYING;
    }

    /**
     * Same steps as onStatePlaying(), plus an option to start the progress timer; onInfo passes
     * true once frames render, while resume and audio playback pass false.
     */
    public void onStatePlaying( boolean needStartProgress) {
        if (adEntity != null && !isReportStart.get()) {
            isReportStart.set(true);
            ClickTracker.reportAll(adEntity.getVideo_loaded(), "");
            ClickTracker.reportAll(adEntity.getVideo_start(), "");
        }



        LogUtil.d("onStatePlaying  [" + this.hashCode() + "]   isRealPlaying" + needStartProgress);
        if (state == STATE_PREPARED) {
            long position = JMScreenUtil.getSavedProgress(getContext(), jzDataSource.getCurrentUrl());
            if (position != 0) {
                mediaInterface.seekTo(position);
            } else {
                mediaInterface.start();

                if (videoViewListener != null) {
                    videoViewListener.onVideoPlay();
                }
            }
        }
        state = STATE_PLAYING;

        if (needStartProgress) {
            isRealPlaying = true;
            startProgressTimer();
        }
    }

    /**
     * The pause tracker fires only on the first pause of this view; the listener is told on every
     * pause. This does not pause the player itself; callers call mediaInterface.pause separately.
     */
    public void onStatePause() {

        if (adEntity != null && !isReportPause.get()) {
            isReportPause.set(true);
            ClickTracker.reportAll(adEntity.getVideo_pause(), "");
        }


        LogUtil.d("onStatePause  [" + this.hashCode() + "] ");
        state = STATE_PAUSE;

        if (videoViewListener != null) {
            videoViewListener.onVideoPause();
        }
    }

    /**
     * The error tracker has no one-shot flag, so each error reports again.
     */
    public void onStateError() {

        // 视频播放错误调用
        if (adEntity != null) {
            ClickTracker.reportAll(adEntity.getVideo_error(), "");
        }

        LogUtil.d("onStateError  [" + this.hashCode() + "] ");
        state = STATE_ERROR;
        cancelProgressTimer();
        if (videoViewListener != null) {
            videoViewListener.onVideoError();
        }
    }

    /**
     * The timer is stopped here so no progress tick arrives after the completion callback.
     */
    public void onStateAutoComplete() {

        // 视频播放完毕调用
        if (adEntity != null && !isReportComplete.get()) {
            isReportComplete.set(true);
            ClickTracker.reportAll(adEntity.getVideo_complete(), "");
        }

        LogUtil.d("onStateAutoComplete  [" + this.hashCode() + "] ");
        state = STATE_AUTO_COMPLETE;
        cancelProgressTimer();
        if (videoViewListener != null) {
            videoViewListener.onVideoComplete();
        }
    }

    /**
     * Releases the player after notifying the listener; a failure to release is logged rather than
     * thrown.
     */
    public void onVideoSkip() {

        // 视频跳过
        if (adEntity != null) {
            ClickTracker.reportAll(adEntity.getVideo_skip(), "");
        }

        LogUtil.d("videoSkip  [" + this.hashCode() + "] ");
        state = STATE_SKIP;
        cancelProgressTimer();

        if (videoViewListener != null) {
            videoViewListener.onVideoSkip();
        }
        try {
            mediaInterface.release();
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }


    }

    /**
     * Frame rendering marks real playback. From the prepared, playing or URL-changing states it
     * also starts the progress timer through onStatePlaying(true).
     */
    public void onInfo(int what, int extra) {
        LogUtil.d("onInfo what - " + what + " extra - " + extra);
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            isRealPlaying = true;
            if (state == STATE_PREPARED || state == STATE_PLAYING || state == STATE_PREPARING_CHANGING_URL) {
                onStatePlaying(true);
            }
        }
    }

    /**
     * Rotation is applied on every call when set; the texture view lays out again only when the
     * size differs from what it already holds.
     */
    public void onVideoSizeChanged(int width, int height) {
        LogUtil.d("onVideoSizeChanged  [" + this.hashCode() + "] ");
        if (this.textureView != null) {
            if (videoRotation != 0) {
                this.textureView.setRotation(videoRotation);
            }
            if (textureView.videoWidth != width || textureView.videoHeight != height) {
                textureView.videoWidth = width;
                textureView.videoHeight = height;
                textureView.requestLayout();
            }
        }
    }

    /**
     * When the view is covered, the state stays as it was and play is not called, so a later
     * startVideoAfterPreloading sees no STATE_PREPARED and rebuilds through startVideo.
     */
    public void onPrepared() {
        LogUtil.d("onPrepared  [" + this.hashCode() + "] ");


        if (!isCoverView()) {

            state = STATE_PREPARED;
            mediaInterface.play(isMuteStart);
        }

        LogUtil.d("play current url:" + jzDataSource.getCurrentUrl());
        // Matches by substring of the lowercased URL text, so "track.MP3" and a query such as
        // "?fmt=aac" both match. Such sources go to playing straight away without the progress
        // timer.
        if (jzDataSource.getCurrentUrl().toString().toLowerCase().contains("mp3")
                || jzDataSource.getCurrentUrl().toString().toLowerCase().contains("wma")
                || jzDataSource.getCurrentUrl().toString().toLowerCase().contains("aac")
                || jzDataSource.getCurrentUrl().toString().toLowerCase().contains("m4a")
                || jzDataSource.getCurrentUrl().toString().toLowerCase().contains("wav")
                ) {

            onStatePlaying(false);
        }

    }

    /**
     * Restarts from scratch: reset drops the state to normal, so startVideoAfterPreloading takes
     * the startVideo path.
     */
    public void onStartPlayError() {
        LogUtil.d("onStartPlayError");
        reset();
        startVideoAfterPreloading();
    }

    public void onError(int what, int extra) {
        LogUtil.d("onError " + what + " - " + extra + " [" + this.hashCode() + "] ");
        // A call is ignored when what is 38 or -38, or extra is 38, -38 or -19; any other pair
        // moves to the error state and releases the player. For example, (1, -1004) reports an
        // error, while (-38, 0) is ignored.
        if (what != 38 && extra != -38 && what != -38 && extra != 38 && extra != -19) {
            onStateError();
            mediaInterface.release();
        }
    }

    /**
     * Ends playback while keeping the texture view attached, unlike onCompletion, which also
     * removes it.
     */
    public void onAutoCompletion() {
        Runtime.getRuntime().gc();
        LogUtil.d("onAutoCompletion  [" + this.hashCode() + "] ");
        cancelProgressTimer();
        onStateAutoComplete();

        mediaInterface.release();
        try {
            JMScreenUtil.getActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        // Storing 0 makes the next onStatePlaying from STATE_PREPARED start from the beginning
        // instead of seeking.
        JMScreenUtil.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0);
    }

    /**
     * The position is saved before onStateNormal because getCurrentPositionWhenPlaying returns 0
     * unless the state is playing or paused.
     */
    public void onCompletion() {
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            long position = getCurrentPositionWhenPlaying();
            JMScreenUtil.saveProgress(getContext(), jzDataSource.getCurrentUrl(), position);
        }
        cancelProgressTimer();

        onStateNormal();

        mediaInterface.release();
        viewContainer.removeView(textureView);
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        try {
            JMScreenUtil.getActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }

    }

    /**
     * Full teardown used when another video becomes current: it saves the position, returns to the
     * normal state, shows the cover, empties the container, gives up audio focus and releases the
     * player. The order matters for the same reason as in onCompletion.
     */
    public void reset() {
        LogUtil.d("--reset  [" + this.hashCode() + "] ");


        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            long position = getCurrentPositionWhenPlaying();
            JMScreenUtil.saveProgress(getContext(), jzDataSource.getCurrentUrl(), position);
        }
        cancelProgressTimer();

        onStateNormal();
        showCoverImage(STATE_NORMAL);

        // Removes every child of the container, the texture view included, so the next start adds
        // a fresh one.
        viewContainer.removeAllViews();
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        try {
            // Clears the keep-screen-on flag only when the view's context is itself an Activity.
            if (getContext() instanceof Activity)
                JMScreenUtil.getActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

        if (mediaInterface != null) mediaInterface.release();

    }



    protected boolean isCoverView() {


        if(ViewCoveredUtil.isViewCovered(this, true, true)){
            return true;
        }
        return false;
    }

    /**
     * Toggle for a tap. Idle or normal starts playback, playing pauses, paused resumes without
     * starting the timer, and completed replays. Preparing, error and skip states do nothing.
     */
    public void changePlayState() {
        LogUtil.d("state:" + state);

        if (state == STATE_IDLE || state == STATE_NORMAL) {
            try {
                startVideoAfterPreloading();
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }

        } else if (state == STATE_PLAYING) {
            try {
                // The tracking and listener work runs before the player pause; an exception from
                // either is logged and the toggle stops there.
                onStatePause();
                mediaInterface.pause();

            } catch (Exception e) {
                LogUtil.e(e.toString());
            }

        } else if (state == STATE_PAUSE) {
            try {
                onStatePlaying(false);
                mediaInterface.start();
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }

        } else if (state == STATE_AUTO_COMPLETE) {
            try {
                reStartVideo();
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * <p>获取当前视频状态</p>
     *
     * @return state
     */
    public int getState() {
        return state;
    }

    /**
     * <p>设置视频状态</p>
     *
     * @param state 视频状态
     */
    public void setState(int state) {
        this.state = state;
        this.setState(state, 0, 0);
    }

    /**
     * STATE_PREPARING_CHANGING_URL switches to entry urlMapIndex of the current source.
     */
    public void setState(int state, int urlMapIndex, int seekToInAdvance) {
        LogUtil.d("state:" + state);
        switch (state) {
            case STATE_NORMAL:
                onStateNormal();
                break;
            case STATE_PLAYING:
                onStatePlaying(false);
                break;
            case STATE_PAUSE:
                onStatePause();
                break;
            case STATE_ERROR:
                onStateError();
                break;
            case STATE_AUTO_COMPLETE:
                onStateAutoComplete();
                break;
            case STATE_PREPARING_CHANGING_URL:
                changeUrl(urlMapIndex, seekToInAdvance);
                break;
        }
    }

    /**
     * <p>设置视频窗口模式</p>
     * 0 普通 <br>
     * 1 全屏
     */
    public void setScreen(int screen) {
        // Only normal and fullscreen are handled; other values leave screen unchanged.
        switch (screen) {
            case SCREEN_NORMAL:
                setScreenNormal();
                break;
            case SCREEN_FULLSCREEN:
                setScreenFullscreen();
                break;
        }
    }

    /**
     * 如果需要在播放的时候临时需要切换url调用这个方法
     *
     * @param url url
     */
    public void changeUrl(String url, String title, long seekToInAdvance) {
        changeUrl(new VideoSource(url, title), seekToInAdvance);
    }

    /**
     * Reuses the same mediaInterface: stop, release, then prepare again with the new index, so a
     * player must already exist.
     */
    public void changeUrl(int urlMapIndex, long seekToInAdvance) {
        state = STATE_PREPARING_CHANGING_URL;
        jzDataSource.currentIndex = urlMapIndex;
        mediaInterface.stop();
        mediaInterface.release();
        mediaInterface.prepare();
    }

    /**
     * Replaces the whole source and then rebuilds the same player as the index variant does.
     */
    public void changeUrl(VideoSource jzDataSource, long seekToInAdvance) {
        state = STATE_PREPARING_CHANGING_URL;
        this.jzDataSource = jzDataSource;
        mediaInterface.stop();
        mediaInterface.release();
        mediaInterface.prepare();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with widthRatio 16, heightRatio 9 and a width spec of 1080, the height becomes
        // (int)(1080 * 9 / 16) = 607, and the first child is measured at exactly 1080 by 607. The
        // first child is the layout root inflated in init.
        if (screen == SCREEN_FULLSCREEN || screen == SCREEN_WINDOW_LIST) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (widthRatio != 0 && heightRatio != 0) {
            int specWidth = MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = (int) ((specWidth * (float) heightRatio) / widthRatio);
            setMeasuredDimension(specWidth, specHeight);

            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY);
            getChildAt(0).measure(childWidthMeasureSpec, childHeightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Restores the status bar, orientation and system UI, detaches this view from the decor view,
     * and completes both the tiny and normal holder videos before clearing them.
     */
    public void clearFloatScreen() {

        JMScreenUtil.showStatusBar(getContext());
        JMScreenUtil.setRequestedOrientation(getContext(), NORMAL_ORIENTATION);
        JMScreenUtil.showSystemUI(getContext());

        ((ViewGroup) JMScreenUtil.getActivity(getContext()).getWindow().getDecorView()).removeView(JMVideoAbstract.this);

        if (mediaInterface != null) mediaInterface.release();
        if (VideoHolder.tinyVideo != null) {
            VideoHolder.tinyVideo.onCompletion();
            VideoHolder.tinyVideo = null;
        }
        if (VideoHolder.normalVideo != null) {
            VideoHolder.normalVideo.onCompletion();
            VideoHolder.normalVideo = null;
        }
    }

    /**
     * Cancels any earlier timer first so only one is ever ticking, then ticks immediately and
     * every 300 ms after that.
     */
    public void startProgressTimer() {
        LogUtil.d("---startProgressTimer");
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 300);
    }

    public void cancelProgressTimer() {
        LogUtil.d("---cancelProgressTimer");
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    /**
     * Runs on the timer thread and reads state there, but does all position and duration reads and
     * callbacks on the UI thread through the posted Runnable.
     */
    public final class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (state == STATE_PLAYING || state == STATE_PAUSE) {
                Utils.getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        long position = getCurrentPositionWhenPlaying();
                        long duration = getDuration();
                        // Example: position 15000 and duration 60000 give 25. A duration of 0 is
                        // divided as 1 to avoid dividing by zero, which makes any non-zero
                        // position read as over 100.
                        int progress = (int) (position * 100 / (duration == 0 ? 1 : duration));
                        onProgress(progress, position, duration);

                        if (videoViewListener != null) {
                            videoViewListener.onVideoProgress(progress, position, duration);

                        }
                    }
                });
            }
        }
    }

    /**
     * Because of the else-if chain, at most one quartile is reported per tick. A jump from 10 to
     * 80 reports 25 on that tick, 50 on the next and 75 on the one after, 300 ms apart.
     */
    public void onProgress(int progress, long position, long duration) {

        if (adEntity != null) {

            if (progress >= 25 && !isReportFirst.get()) {  // 视频播放25%

                isReportFirst.set(true);
                ClickTracker.reportAll(adEntity.getVideo_first_play(), "");

            } else if (progress >= 50 && !isReportMiddle.get()) {  // 视频播放50%

                isReportMiddle.set(true);
                ClickTracker.reportAll(adEntity.getVideo_mid_play(), "");

            } else if (progress >= 75 && !isReportThird.get()) {   // 视频播放75%

                isReportThird.set(true);
                ClickTracker.reportAll(adEntity.getVideo_third_play(), "");
            }

        }

    }

    public void setBufferProgress(int bufferProgress) {

    }

    /**
     * Returns 0 outside playing or paused, or when the player throws IllegalStateException.
     */
    public long getCurrentPositionWhenPlaying() {
        long position = 0;
        if (state == STATE_PLAYING ||
                state == STATE_PAUSE) {
            try {
                position = mediaInterface.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return position;
            }
        }
        return position;
    }

    /**
     * Asks the player in any state, returning 0 on IllegalStateException; unlike the position
     * getter it does not check the state first.
     */
    public long getDuration() {
        long duration = 0;
        try {
            duration = mediaInterface.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return duration;
        }
        return duration;
    }

    /**
     * Builds a placeholder of the same subclass through its public (Context) constructor. The
     * clone gets the same id and its own copy of the URL map. A reflection failure is printed and
     * no clone is added.
     */
    public void cloneAJzvd(ViewGroup vg) {
        try {
            Constructor<JMVideoAbstract> constructor = (Constructor<JMVideoAbstract>) this.getClass().getConstructor(Context.class);
            JMVideoAbstract jzvd = constructor.newInstance(getContext());
            jzvd.setId(getId());
            vg.addView(jzvd);
            VideoSource dataSource = this.jzDataSource;
            LinkedHashMap map = new LinkedHashMap<>();
            map.putAll(dataSource.urlMap);
            jzvd.setUp(new VideoSource(map, dataSource.title), SCREEN_NORMAL, mediaInterfaceClass);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a ViewGroup parent. The clone takes this view's place in that parent, the parent is
     * recorded in CONTAINER_LIST, and then this view fills the window decor view.
     */
    public void gotoScreenFullscreen() {
        ViewGroup vg = (ViewGroup) getParent();
        vg.removeView(this);
        cloneAJzvd(vg);
        CONTAINER_LIST.add(vg);
        ((ViewGroup) JMScreenUtil.getActivity(getContext()).getWindow().getDecorView()).addView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setScreenFullscreen();
        JMScreenUtil.hideStatusBar(getContext());
        JMScreenUtil.setRequestedOrientation(getContext(), FULLSCREEN_ORIENTATION);
        JMScreenUtil.hideSystemUI(getContext());
    }

    /**
     * The time is recorded first so a setUp arriving within 200 ms, for example from a rebind, is
     * ignored. The clone is cleared out of the last recorded parent and this view is put back
     * there.
     */
    public void gotoScreenNormal() {
        gobakFullscreenTime = System.currentTimeMillis();//退出全屏的时间

        ((ViewGroup) JMScreenUtil.getActivity(getContext()).getWindow().getDecorView()).removeView(this);
        CONTAINER_LIST.getLast().removeAllViews();
        CONTAINER_LIST.getLast().addView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // pop removes the head of the list while getLast reads its tail; with a single fullscreen
        // level these are the same entry.
        CONTAINER_LIST.pop();

        setScreenNormal();
        JMScreenUtil.showStatusBar(getContext());
        JMScreenUtil.setRequestedOrientation(getContext(), NORMAL_ORIENTATION);
        JMScreenUtil.showSystemUI(getContext());
    }

    public void setScreenNormal() {
        this.screen = SCREEN_NORMAL;
    }

    public void setScreenFullscreen() {
        this.screen = SCREEN_FULLSCREEN;
    }

    /**
     * Positive x asks for landscape and zero or negative x for reverse landscape, before moving to
     * fullscreen; nothing happens unless a current video exists and this view is playing or paused
     * outside fullscreen.
     */
    public void autoFullscreen(float x) {
        if (VideoHolder.getCurrentVideo() != null
                && (state == STATE_PLAYING || state == STATE_PAUSE)
                && screen != SCREEN_FULLSCREEN) {
            if (x > 0) {
                JMScreenUtil.setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                JMScreenUtil.setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
            gotoScreenFullscreen();
        }
    }

    public void autoQuitFullscreen() {
        // Example: a quit at time t and another call at t + 1500 ms gives a difference of no more
        // than 2000, so the second is ignored. The timestamp is shared by all instances.
        if ((System.currentTimeMillis() - lastAutoFullscreenTime) > 2000
                && state == STATE_PLAYING
                && screen == SCREEN_FULLSCREEN) {
            lastAutoFullscreenTime = System.currentTimeMillis();
            backPress();
        }
    }

    /**
     * Falls back to the view's own context when there is no application context.
     */
    public Context getApplicationContext() {
        Context context = getContext();
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                context = applicationContext;
            }
        }
        return context;
    }

    /**
     * Volume 0 mutes and 1 restores full volume. The volume is changed before the tracker call, so
     * if adEntity is null the tracker error is only logged and the volume change still holds.
     */
    public void setMute(boolean mute) {
        //静音功能在这里
        try {
            if (mute) {
                mediaInterface.setVolume(0, 0);
                try {
                    ClickTracker.reportAll(adEntity.getVideo_mute(), "");
                } catch (Exception exception) {
                    LogUtil.e(exception.toString());
                }

            } else {
                mediaInterface.setVolume(1, 1);
                try {
                    ClickTracker.reportAll(adEntity.getVideo_unmute(), "");
                } catch (Exception exception) {
                    LogUtil.e(exception.toString());
                }
            }
        } catch (Exception exception) {
            LogUtil.e(exception.toString());
        }

    }


    /**
     * Goes through setState for the tracking and listener work, then pauses the player; nothing
     * happens when it is already paused or no player exists.
     */
    public void changeVideoPause() {
        if (mediaInterface != null) {
            try {
                if (state != STATE_PAUSE) {
                    setState(STATE_PAUSE);
                    mediaInterface.pause();
                }
            } catch (Exception e) {
                LogUtil.d(e.toString() );
            }
        }
    }

    /**
     * Runs even when already playing, and resumes with the initial mute setting rather than the
     * current volume.
     */
    public void changeVideoReResume() {
        if (mediaInterface != null) {
            try {
                LogUtil.d("----state:" + getState());
                setState(STATE_PLAYING);
                mediaInterface.play(isMuteStart);
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * Compares identity with the holder's current video, not with CURRENT_VIDEO.
     */
    public boolean isCurrentJMVIDEO() {
        return VideoHolder.getCurrentVideo() != null && VideoHolder.getCurrentVideo() == this;
    }

    /**
     * 直接全屏播放视频
     */
    public static void startFullscreenDirectly(Context context, Class videoViewClass, String url, String title) {
        startFullscreenDirectly(context, videoViewClass, new VideoSource(url, title));
    }

    /**
     * Sets up fullscreen system UI before creating the view. The class needs a public (Context)
     * constructor, and the new view is added to the decor view, set up in fullscreen mode and
     * started at once.
     */
    public static void startFullscreenDirectly(Context context, Class videoViewClass, VideoSource jzDataSource) {
        JMScreenUtil.hideStatusBar(context);
        JMScreenUtil.setRequestedOrientation(context, FULLSCREEN_ORIENTATION);
        JMScreenUtil.hideSystemUI(context);
        try {
            Constructor<JMVideoAbstract> constructor = videoViewClass.getConstructor(Context.class);
            JMVideoAbstract jzvd = constructor.newInstance(context);
            ((ViewGroup) JMScreenUtil.getActivity(context).getWindow().getDecorView()).addView(jzvd, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            jzvd.setUp(jzDataSource, JMVideoAbstract.SCREEN_FULLSCREEN);
            jzvd.startVideo();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * @return true : the backPress is used by the player
     * false : the backPress is not used by the player
     */
    public boolean backPress() {
        LogUtil.d("backPress");
        if (CONTAINER_LIST.size() != 0 && VideoHolder.getCurrentVideo() != null) {
            VideoHolder.getCurrentVideo().gotoScreenNormal();
            return true;
        } else if (CONTAINER_LIST.size() == 0
                && VideoHolder.getCurrentVideo() != null
                && VideoHolder.getCurrentVideo().screen != SCREEN_NORMAL) {
            VideoHolder.getCurrentVideo().clearFloatScreen();
            return true;
        }
        return false;
    }

    public void clearSavedProgress(Context context, String url) {
        JMScreenUtil.clearSavedProgress(context, url);
    }

    /**
     * Acts on the holder's current video, which may be a different view from this one.
     */
    public void setTextureViewRotation(int rotation) {
        if (VideoHolder.getCurrentVideo() != null && VideoHolder.getCurrentVideo().textureView != null) {
            VideoHolder.getCurrentVideo().textureView.setRotation(rotation);
        }
    }

    /**
     * Updates the shared static display type, so every instance is affected; only the current
     * video is asked to lay out again right away.
     */
    public void setVideoImageDisplayType(int type) {
        JMVideoAbstract.VIDEO_IMAGE_DISPLAY_TYPE = type;
        if (VideoHolder.getCurrentVideo() != null && VideoHolder.getCurrentVideo().textureView != null) {
            VideoHolder.getCurrentVideo().textureView.requestLayout();
        }
    }
}
