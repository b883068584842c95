/*
 * Shows one splash ad inside an inflated layout and reports its lifecycle through the
 * SplashAdListener taken from the constructor's config. initView must run before loadAd. loadAd
 * starts an optional timeout timer, picks the first entity of the slot's ad list and, by its
 * mtype, adds a picture/GIF view, a video view or an HTML web view to the container, telling
 * adReadyListener once content is ready. When attached to a window, the view waits 500 ms, checks
 * that it is not covered, then starts the video and one of two countdown views and reports
 * impressions. Clicks, countdown ends and timeouts end in onClickAd, onCloseAd or error callbacks.
 */
package com.calbetor.sdk.core.inner.sdk.ads.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.widget.CountDownView;
import com.calbetor.sdk.common.ads.widget.dialog.TipsDialog;
import com.calbetor.sdk.common.ads.widget.gif.GifUtil;
import com.calbetor.sdk.common.ads.widget.gif.GifView;
import com.calbetor.sdk.common.ads.widget.viewcovered.ViewCoveredUtil;
import com.calbetor.sdk.common.ads.widget.webview.JMWebView;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.NetworkUtils;
import com.calbetor.sdk.common.dynamic.util.ScreenUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.cache.ImageCacheManager;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMSplashVideoView;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoAbstract;
import com.calbetor.sdk.core.inner.base.core.nativevideo.NativeVideoCallback;
import com.calbetor.sdk.core.inner.base.core.nativevideo.VideoSource;
import com.calbetor.sdk.core.inner.base.core.sdk.AbstractAdView;
import com.calbetor.sdk.core.inner.sdk.config.AdViewConfig;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.ads.CountdownView;
import com.calbetor.sdk.core.inner.sdk.tracking.ClickTracker.ClickTrackerBuilder;
import com.calbetor.sdk.core.inner.sdk.action.AdActionHandler;
import com.calbetor.sdk.core.inner.sdk.util.StringUtil;
import com.calbetor.sdk.core.inner.sdk.util.CountdownTimer;
import com.calbetor.sdk.core.inner.sdk.resource.ResourceLookup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 开屏广告的UI显示类型
 */
public class SplashView extends AbstractAdView implements CountDownView.CountDownListener, NativeVideoCallback, CountdownView.CountdownListener, CountdownTimer.Listener {

    /**
     * Set only when the entity is shown as video. It decides whether attaching starts playback,
     * which countdown view is shown, and whether detaching resets the video or frees the GIF view.
     */
    private AtomicBoolean isVideoAd;

    /**
     * Gets this view as its listener in loadAd; it is shown on attach for non-video ads unless
     * skipCountdown is set.
     */
    CountDownView countDownView;

    private JMWebView webView;

    private GifView gifView;

    private JMSplashVideoView splashVideoView;

    AdEntity adEntity;

    ImageView adLogo;

    FrameLayout container;

    Context context;

    /**
     * Guards handleAdClick so only the first click proceeds; nothing here resets it.
     */
    private AtomicBoolean clicked;

    AdCallbacks.SplashAdListener adListener;

    /**
     * Created only when slot.time is at least 1000 ms, and reused if loadAd runs again; it bounds
     * how long the content may take to become ready.
     */
    private CountdownTimer countDownTimer;

    /**
     * Set once content is ready or image loading has failed, so onFinishTimer reports no timeout
     * afterwards.
     */
    private AtomicBoolean adDisplayed;
    /**
     * Copied from slot.time. For example, 3000 starts a 3000 ms timeout, while 800 starts none, so
     * a slow load then never times out.
     */
    private long durationMillis;

    /**
     * Value passed to whichever countdown view is shown; it is 3 until loadAd copies
     * slot.countTime.
     */
    private int countTime;

    /**
     * Not changed inside this class; when true, non-video ads also use countdownView with its time
     * hidden instead of countDownView.
     */
    boolean skipCountdown;

    CountdownView countdownView;


    public SplashView(Context context, AdViewConfig config) {
        super(context);

        this.isVideoAd = new AtomicBoolean(false);
        this.clicked = new AtomicBoolean(false);
        this.adDisplayed = new AtomicBoolean(false);
        this.durationMillis = 0;
        this.countTime = 3;
        this.skipCountdown = false;

        this.context = context;

        // config must also implement AdCallbacks.SplashAdListener; a config that does not makes
        // this cast throw ClassCastException.
        this.adListener = (AdCallbacks.SplashAdListener) config;

    }

    /**
     * Inflates the splash layout and binds its container, both countdown views and the logo.
     */
    public final void initView() {
        // Inflated with a null parent, so the layout root's own layout params are not applied when
        // it is added here.
        addView(LayoutInflater.from(context).inflate(Utils.getId(ResourceLookup.SPLASH_LAYOUT, "layout"), null));
        container = Utils.getViewById(this, Utils.getId(ResourceLookup.Ids.splashContainer, "id"), FrameLayout.class);
        countDownView = Utils.getViewById(this, Utils.getId(ResourceLookup.Ids.splashCountDown, "id"), CountDownView.class);
        countdownView = Utils.getViewById(this, Utils.getId(ResourceLookup.Ids.splashSkip, "id"), CountdownView.class);
        // Registered here, whereas countDownView gets its listener only in loadAd.
        countdownView.setCountdownListener(this);
        adLogo = Utils.getViewById(this, Utils.getId(ResourceLookup.Ids.splashLogo, "id"), ImageView.class);
    }

    /**
     * 加载广告的实体类
     *
     * @param slot 广告请求的配置信息类
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void loadAd(JmAdSlot slot) {

        try {
            // Read inside the try, so a failure here is only logged and the ad still loads without
            // a timeout.
            this.durationMillis = slot.time;
            this.countTime = slot.countTime;
            LogUtil.d("count time:" + this.durationMillis + " ms");
            // For example, time 2500 starts a 2500 ms timer before content loads. onFinishTimer
            // then reports 25345 unless a ready path has set adDisplayed and cancelled the timer.
            if (this.durationMillis >= 1000) {
                //如果设置小于1s，则不启动倒计时
                if (this.countDownTimer == null) {
                    this.countDownTimer = new CountdownTimer(this.durationMillis, this);
                }
                this.countDownTimer.start();
            }


        } catch (Exception exception) {
            LogUtil.e(exception.toString());
        }

        // Outside any try, so a slot with no ad list or an empty one throws to the caller of
        // loadAd; only the first entity is shown.
        this.adEntity = slot.getAdEntity().getAdEntityList().get(0);

        // A null mtype throws here too. An mtype other than "1" or "2" adds no content view, so
        // only a running timer ends the load.
        if (this.adEntity.getMtype().equalsIgnoreCase("1")) {    //图片or视频开屏
            try {
                // countDownView is bound by initView, which must run before loadAd, or the catch
                // reports 25088.
                this.countDownView.setListener(this);


                if (this.adEntity != null) {

                    // Pictures take priority over video: an entity with both a picture and a video
                    // URL is shown as an image.
                    if (this.adEntity.getPic() != null && this.adEntity.getPic().size() > 0) {
                        this.gifView = new GifView(this.context);
                        this.gifView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Records touch coordinates for click reporting and returns false so the
                        // click listener still fires.
                        this.gifView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public final boolean onTouch(View view, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        //得到初始位置
                                        SplashView.this.dx = event.getX();
                                        SplashView.this.dy = event.getY();
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                    case MotionEvent.ACTION_UP:
                                        //得到松开位置
                                        SplashView.this.ux = event.getX();
                                        SplashView.this.uy = event.getY();
                                        break;
                                }
                                return false;
                            }
                        });
                        this.gifView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                SplashView.this.handleAdClick();
                            }
                        });

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER;
                        this.container.addView(this.gifView, params);
                        //加载网络图片
                        ImageCacheManager.getInstance(this.context).loadBytes(this.adEntity.getPic().get(0), new ImageCacheManager.OnImageLoadedListener() {

                            @Override
                            public final void onImageLoaded(Bitmap bitmap, byte[] gifBytes, String url, String path) {
                                // Null bytes mean the load failed. That path also sets
                                // adDisplayed, so the timeout does not report a second error.
                                if (gifBytes != null) {
                                    //判断是否是gif图
                                    Bitmap adBitmap = GifUtil.adapterData(SplashView.this.gifView, gifBytes);
                                    //是gif图
                                    if (adBitmap == null) {
                                        SplashView.this.gifView.setShowDimension(ScreenUtil.getScreenWidth(SplashView.this.context), ScreenUtil.getScreenHeight(SplashView.this.context));
                                        SplashView.this.gifView.setGifImage(gifBytes);
                                        LogUtil.d("set Gif");
                                    } else {
                                        //不是gif图
                                        SplashView.this.gifView.free();
                                        SplashView.this.gifView.setImageBitmap(adBitmap);
                                        LogUtil.d("set bitmap");
                                    }

                                    // Readiness, adDisplayed and timer cancellation all depend on
                                    // adReadyListener being set; without it, the timer can still
                                    // fire 25345 after the image shows.
                                    if (SplashView.this.adReadyListener != null) {
                                        SplashView.this.adDisplayed.set(true);
                                        SplashView.this.adReadyListener.onAdReady();
                                        if (SplashView.this.countDownTimer != null) {
                                            SplashView.this.countDownTimer.cancel();
                                        }
                                    }
                                } else {
                                    LogUtil.d("---on error not init");
                                    SplashView.this.adDisplayed.set(true);
                                    if (SplashView.this.countDownTimer != null) {
                                        LogUtil.d("--on finish timer");
                                        SplashView.this.countDownTimer.cancel();
                                    }
                                    if (SplashView.this.adListener != null) {
                                        SplashView.this.adListener.onAdError(ErrorUtils.getErrorInfo(25088));
                                    }
                                }
                            }
                        });

                    } else if (this.adEntity.getVideo() != null && !StringUtil.isEmpty(this.adEntity.getVideo())) {    //视频
                        // Set before the video view is built, so attach and detach treat the ad as
                        // video even if later setup throws.
                        this.isVideoAd.set(true);

                        this.splashVideoView = new JMSplashVideoView(this.context);
                        this.splashVideoView.setVideoViewListener(this);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.gravity = Gravity.CENTER;
                        this.container.addView(this.splashVideoView, layoutParams);

                        String localVideoPath = SdkContext.getCacheManager().getLocalPath(this.adEntity.getVideo());
                        //本地视频文件存储路径
                        LogUtil.d("file path:" + localVideoPath);
                        LinkedHashMap urlMap = new LinkedHashMap();
                        // The fixed "splash" key is both stored and selected, so the source holds
                        // exactly one path.
                        urlMap.put("splash", localVideoPath);

                        VideoSource localSource = new VideoSource(urlMap, "splash");
                        this.splashVideoView.setUp(localSource, JMVideoAbstract.SCREEN_NORMAL);
                        // Starts muted and with autoplay on, regardless of the entity's mute and
                        // autoplay flags.
                        this.splashVideoView.setIsMuteStart(true);
                        this.splashVideoView.setClickJumpToLocation(false);
                        this.splashVideoView.setAutoPlay(true);
                        this.splashVideoView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public final boolean onTouch(View view, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        //得到初始位置
                                        SplashView.this.dx = event.getX();
                                        SplashView.this.dy = event.getY();
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                    case MotionEvent.ACTION_UP:
                                        //得到松开位置
                                        SplashView.this.ux = event.getX();
                                        SplashView.this.uy = event.getY();
                                        break;
                                }
                                return false;
                            }
                        });
                        this.splashVideoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                SplashView.this.handleAdClick();
                            }
                        });

                        // Playback itself waits for onAttachedToWindow. This callback only marks
                        // the ad ready, with the same adReadyListener dependency as the image
                        // path.
                        this.splashVideoView.setAdEntity4Splash(this.adEntity, new VideoReadyListener() {
                            @Override
                            public final void onVideoReady() {
                                if (SplashView.this.adReadyListener != null) {
                                    SplashView.this.adDisplayed.set(true);
                                    SplashView.this.adReadyListener.onAdReady();
                                    if (SplashView.this.countDownTimer != null) {
                                        SplashView.this.countDownTimer.cancel();
                                    }
                                }
                            }
                        });
                    }
                }


            } catch (Exception exception) {
                // Setup failures are printed and reported as 25088; a view already added to the
                // container stays there.
                exception.printStackTrace();
                if (this.adListener != null) {
                    this.adListener.onAdError(ErrorUtils.getErrorInfo(25088));
                }
            }
        } else if (this.adEntity.getMtype().equalsIgnoreCase("2")) {    //html开屏
            try {
                this.countDownView.setListener(this);

                if (this.adEntity != null) {
                    // An empty html string is reported as 25088 straight away.
                    if (!StringUtil.isEmpty(this.adEntity.getHtml())) {
                        this.webView = new JMWebView(this.context);
                        this.webView.getSettings().setSupportZoom(false);
                        this.webView.setBackgroundColor(Color.WHITE);
                        this.webView.setAdEntity(this.adEntity);
                        // Unlike the image and video paths, this listener calls handleAdClick
                        // itself on MOVE or UP. The first such event triggers click handling, and
                        // the clicked flag makes later events no-ops.
                        this.webView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public final boolean onTouch(View view, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        //得到初始位置
                                        SplashView.this.dx = event.getX();
                                        SplashView.this.dy = event.getY();
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                    case MotionEvent.ACTION_UP:
                                        //得到松开位置
                                        SplashView.this.ux = event.getX();
                                        SplashView.this.uy = event.getY();
                                        SplashView.this.handleAdClick();
                                        break;
                                }
                                return false;
                            }
                        });

                        this.webView.setWebViewClient(new WebViewClient());
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.gravity = Gravity.CENTER;
                        this.container.addView(this.webView, layoutParams);

                        // Uses an empty base URL and an empty history URL; the page comes only
                        // from the entity's html string.
                        this.webView.loadDataWithBaseURL("", this.adEntity.getHtml(), "text/html", "UTF-8", "");

                        // Ready is reported right after loading is requested, without waiting for
                        // the page to finish.
                        if (this.adReadyListener != null) {
                            this.adDisplayed.set(true);
                            this.adReadyListener.onAdReady();
                            if (this.countDownTimer != null) {
                                this.countDownTimer.cancel();
                            }
                        }
                    } else {
                        if (this.adListener != null) {
                            this.adListener.onAdError(ErrorUtils.getErrorInfo(25088));
                        }
                    }
                } else if (this.adListener != null) {
                    this.adListener.onAdError(ErrorUtils.getErrorInfo(25088));
                }
            } catch (Exception exception1) {
                exception1.printStackTrace();
                if (this.adListener != null) {
                    this.adListener.onAdError(ErrorUtils.getErrorInfo(25088));
                }
            }
        } else if (this.adEntity.getMtype().equalsIgnoreCase("3")) {

        }
    }

    /**
     * 处理广告点击的事件
     */
    private void handleAdClick() {

        // dx, dy, ux and uy are inherited fields, written by the touch listeners or by
        // onVideoClick before this runs.
        LogUtil.d("dx:" + this.dx + "--dy:" + this.dy + "---ux:" + this.ux + "---uy:" + this.uy);
        //如果广告已经被点击过，则无须再次点击 同时监听不能为null
        if (!this.clicked.getAndSet(true) && this.adListener != null) {
            // Both countdown views are stopped whichever one is showing; failures, such as from a
            // view that was never bound, are ignored.
            try {
                this.countDownView.stop();
            } catch (Exception e) {

            }

            try {
                this.countdownView.cancel();
            } catch (Exception e) {

            }

            // Action "1" and any action other than "2" both notify the listener and then run
            // reportAdClick, which performs the action and reports the cm URLs with the
            // coordinates.
            if ("1".equalsIgnoreCase(this.adEntity.getAd_action().getAction())) {
                this.adListener.onClickAd();
                this.reportAdClick();

            } else if ("2".equalsIgnoreCase(this.adEntity.getAd_action().getAction())) {
                // Action "2" reports the cm URLs itself and performs the action only after a
                // network check: at once on Wi-Fi, otherwise after the user confirms the
                // mobile-data dialog.
                this.adListener.onClickAd();

                //增加上报描点的坐标
                ClickTrackerBuilder builder = new ClickTrackerBuilder().setPoints(this.dx, this.dy, this.ux, this.uy);
                //增加自己的点击的链接地址
                builder.urlList = this.adEntity.getCm();
                //上报
                builder.build().report();

                if (NetworkUtils.getNetType() == NetworkUtils.NET_WIFI) {   //WIFI
                    AdActionHandler actionHandler = new AdActionHandler(this.context, this.adEntity);
                    actionHandler.handleClick(this.dx, this.dy, this.ux, this.uy);
                    if (this.adListener != null) {
                        this.adListener.onCloseAd();
                        // Each close path in this class clears SplashAdPresenter.adListenerRef
                        // right after onCloseAd.
                        SplashAdPresenter.adListenerRef = null;
                    }
                } else {
                    try {
                        //不是wifi 则弹出提示框

                        TipsDialog tipsDialog = new TipsDialog(SdkContext.getContext(), "提示", "当前网络是移动网络，是否下载？");
                        tipsDialog.setCallBack(new DownloadConfirmCallback(this));
                        tipsDialog.show();
                    } catch (Exception exception) {

                        // If the dialog cannot be created or shown, the action runs without
                        // confirmation and the splash closes, as on Wi-Fi.
                        AdActionHandler fallbackHandler = new AdActionHandler(this.context, this.adEntity);
                        fallbackHandler.handleClick(this.dx, this.dy, this.ux, this.uy);
                        if (this.adListener != null) {
                            this.adListener.onCloseAd();
                            SplashAdPresenter.adListenerRef = null;
                        }
                    }
                }
            } else {
                this.adListener.onClickAd();
                this.reportAdClick();

            }
        }
    }


    /**
     * 上报广告事件
     */
    private void reportAdClick() {

        // Performs the click action with the recorded coordinates before the tracking report is
        // sent.
        AdActionHandler actionHandler = new AdActionHandler(this.context, this.adEntity);
        actionHandler.handleClick(this.dx, this.dy, this.ux, this.uy);
        //增加上报描点的坐标
        ClickTrackerBuilder builder = new ClickTrackerBuilder().setPoints(this.dx, this.dy, this.ux, this.uy);
        //增加自己的点击的链接地址
        builder.urlList = this.adEntity.getCm();

        builder.build().report();
    }

    @Override
    public void onFinishTimer() {
        // Reports 25345 only if no content became ready and image loading did not fail; it neither
        // closes nor removes the view.
        if (!adDisplayed.get()) {
            if (this.adListener != null)
                this.adListener.onAdError(ErrorUtils.getErrorInfo(25345));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.d("onAttachedToWindow");

        //在广告展示到Window时才开始倒计时
        postDelayed(new Runnable() {
            public final void run() {
                // Runs 500 ms after attach. If the coverage check with threshold 0.7 reports the
                // view covered, 25089 is reported and playback, countdown and impressions do not
                // start.
                if (ViewCoveredUtil.isViewCovered(SplashView.this, 0.7F, true)) {
                    if (SplashView.this.adListener != null) {
                        SplashView.this.adListener.onAdError(ErrorUtils.getErrorInfo(25089));
                    }
                    return;
                }
                if (SplashView.this.isVideoAd.get()) {
                    try {
                        // splashVideoView is null when video setup threw before creating it. That
                        // exception is caught as 25088, but the countdown and impressions below
                        // still run.
                        SplashView.this.splashVideoView.startVideoAfterPreloading();
                    } catch (Exception exception) {
                        SplashView.this.adListener.onAdError(ErrorUtils.getErrorInfo(25088));
                    }
                }
                // countDownView is null only if initView never ran; that case reports 25088 and
                // skips impressions.
                if (SplashView.this.countDownView != null) {
                    // For example, an image ad with skipCountdown false shows countDownView
                    // counting countTime, while a video ad always uses countdownView with its time
                    // hidden.
                    if (!SplashView.this.skipCountdown && !SplashView.this.isVideoAd.get()) {
                        SplashView.this.countDownView.setVisibility(View.VISIBLE);
                        SplashView.this.countdownView.setVisibility(View.GONE);
                        SplashView.this.countDownView.setCountDownTime(SplashView.this.countTime);
                        SplashView.this.countDownView.start();
                    } else {
                        SplashView.this.countDownView.setVisibility(View.GONE);
                        SplashView.this.countdownView.setVisibility(View.VISIBLE);
                        SplashView.this.countdownView.setCountDownTime(SplashView.this.countTime);
                        SplashView.this.countdownView.setIsShowTime(false);
                        SplashView.this.countdownView.start();
                    }

                    // The creativeview and vm URLs go out in one report, creativeview first.
                    List<String> list = new ArrayList<>();
                    list.addAll(SplashView.this.adEntity.getCreativeview());
                    list.addAll(SplashView.this.adEntity.getVm());
                    ClickTrackerBuilder builder = new ClickTrackerBuilder();
                    builder.urlList = list;
                    builder.build().report();

                    // onDisplayAd follows the impression report, even when video start failed
                    // above.
                    if (SplashView.this.adListener != null) {
                        SplashView.this.adListener.onDisplayAd();
                    }
                } else {
                    if (SplashView.this.adListener != null)
                        SplashView.this.adListener.onAdError(ErrorUtils.getErrorInfo(25088));
                }
            }
        }, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Detach releases only the resource of the kind shown. For video, the listener is
            // cleared before reset so this view stops receiving its callbacks.
            if (this.isVideoAd.get()) {
                if (this.splashVideoView != null) {
                    this.splashVideoView.setVideoViewListener(null);
                    this.splashVideoView.reset();
                }
            } else {
                if (this.gifView != null) {
                    this.gifView.free();
                }
            }
        } catch (Exception exception) {
            LogUtil.e(exception.toString());
        }
    }

    @Override
    public void start() {
        // A countdown start only logs.
        LogUtil.d("start time");
    }

    @Override
    public void end() {
        LogUtil.d("end time");
        // A countdown end closes the splash; this is the close path when no click happened.
        if (adListener != null) {
            adListener.onCloseAd();
            SplashAdPresenter.adListenerRef = null;
        }
    }

    @Override
    public void startNew() {
        LogUtil.d("start time");
    }

    @Override
    public void endNew() {
        LogUtil.d("end time");
        // Same close as end, for the other countdown listener.
        if (adListener != null) {
            adListener.onCloseAd();
            SplashAdPresenter.adListenerRef = null;
        }
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoError() {
    }

    @Override
    public void onVideoClick(float downX, float downY, float upX, float upY) {
        // Video clicks arrive with coordinates from the video view, which replace any recorded by
        // the touch listener before handleAdClick runs.
        ux = upX;
        uy = upY;
        dx = downX;
        dy = downY;
        handleAdClick();
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoProgress(int percent, long currentTime, long totalTime) {
    }

    @Override
    public void onVideoSkip() {
    }

    @Override
    public void onVideoPlay() {
    }

    /**
     * Implemented in loadAd's video path to learn when the splash video is ready.
     */
    public static interface VideoReadyListener {
        void onVideoReady();
    }

    /**
     * Confirm of the mobile-data download dialog: runs the click action, then closes the splash, as
     * the Wi-Fi path does.
     */
    static final class DownloadConfirmCallback implements TipsDialog.CallBack {
        final SplashView splashView;

        DownloadConfirmCallback(SplashView splashView) {
            this.splashView = splashView;
        }

        @Override
        public final void callback() {
            // Uses the splash view's context and entity, not the SDK context the dialog was built
            // with.
            new AdActionHandler(splashView.context, splashView.adEntity)
                    .handleClick(splashView.dx, splashView.dy, splashView.ux, splashView.uy);
            if (splashView.adListener != null) {
                splashView.adListener.onCloseAd();
                SplashAdPresenter.adListenerRef = null;
            }
        }
    }
}
