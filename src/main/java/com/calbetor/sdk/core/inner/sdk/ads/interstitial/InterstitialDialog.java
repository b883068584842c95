/*
 * Shows one interstitial ad as a dialog, building its content from the first entity of the slot
 * the controller handed over. onViewCreated picks the view by the entity's mtype: a GIF image or a
 * video for type 1, HTML in a web view for type 2, and nothing for type 3. It then adds a close
 * button on top. All content views share the touch-down and touch-up coordinates kept in the
 * fields, and these feed click tracking and AdActionHandler when the ad is clicked. onResume
 * starts the video and reports exposure once, onDestroy frees the views, and errors go to the
 * listener copied from InterstitialAdController.
 */
package com.calbetor.sdk.core.inner.sdk.ads.interstitial;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.widget.dialog.TipsDialog;
import com.calbetor.sdk.common.ads.widget.gif.GifView;
import com.calbetor.sdk.common.ads.widget.webview.JMWebView;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.NetworkUtils;
import com.calbetor.sdk.common.dynamic.util.ScreenUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.cache.ImageCacheManager;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoAbstract;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoView;
import com.calbetor.sdk.core.inner.base.core.nativevideo.NativeVideoCallback;
import com.calbetor.sdk.core.inner.base.core.nativevideo.VideoSource;
import com.calbetor.sdk.core.inner.sdk.action.AdActionHandler;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.tracking.ClickTracker;
import com.calbetor.sdk.core.inner.sdk.util.StringUtil;
import com.calbetor.sdk.core.inner.sdk.action.LayoutParamsFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class InterstitialDialog extends InterstitialBaseView implements NativeVideoCallback {

    /**
     * Fragment tag the controller passes when it shows this dialog.
     */
    static final String TAG = InterstitialDialog.class.getSimpleName();
    private JMVideoView videoView;
    private JMWebView webView;
    GifView gifView;
    /**
     * Last touch-down and touch-up points, written by the touch listeners and by onVideoClick, and
     * sent with every click report and click action.
     */
    public float downX, upX, downY, upY;
    /**
     * Copied from the controller in onViewCreated; while it is null, errors and display, click and
     * close events are not reported.
     */
    AdCallbacks.AdInteractionListener listener;
    AdEntity adEntity;
    /**
     * Assigned by the controller before the dialog is shown; a null slot makes onViewCreated
     * dismiss at once.
     */
    JmAdSlot adSlot;
    /**
     * Set after the first exposure report in onResume.
     */
    private AtomicBoolean displayReported = new AtomicBoolean(false);
    private AtomicBoolean videoStarted = new AtomicBoolean(false);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is read when the view is created, so it is whatever the singleton holds at
        // that moment, not at load time.
        this.listener = InterstitialAdController.getInstance().listener;
        if (adSlot == null) {
            // With no slot there is nothing to show, so the dialog closes before adding any view
            // and reports no error.
            dismiss();
            return;
        }
        LogUtil.d("initView");
        try {
            // Only the first entity is shown; an empty list throws here and ends in the outer
            // catch as 25088.
            adEntity = adSlot.getAdEntity().getAdEntityList().get(0);
            LogUtil.d(adEntity.toString());
            if (adEntity == null) {
                if (listener != null) {
                    listener.onAdError(ErrorUtils.getErrorInfo(25088));
                }
            } else if (adEntity.getMtype().equalsIgnoreCase("1")) {
                // For type 1 a picture wins over a video when both are present.
                if (adEntity.getPic() != null && adEntity.getPic().size() > 0) {

                    gifView = new GifView(context);
                    // Click flow shared by all content types: report the entity's cm URLs with
                    // both touch points, then act at once on Wi-Fi. On any other network an action
                    // of "2" first shows a TipsDialog about mobile data, and handleClick runs from
                    // its callback.
                    gifView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder()
                                    .setPoints(downX, downY, upX, upY);
                            builder.urlList = adEntity.getCm();
                            builder.build().report();
                            if (NetworkUtils.getNetType() == NetworkUtils.NET_WIFI) {
                                handleClick();
                            } else {
                                try {
                                    if ("2".equalsIgnoreCase(adEntity.getAd_action().getAction())) {
                                        TipsDialog tipsDialog = new TipsDialog(SdkContext.getContext(), "提示", "当前网络是移动网络，是否下载？");
                                        tipsDialog.setCallBack(new TipsDialog.CallBack() {

                                            @Override
                                            public void callback() {
                                                handleClick();
                                            }
                                        });
                                        tipsDialog.show();
                                    } else {
                                        handleClick();
                                    }
                                } catch (Exception e) {
                                    // If the action cannot be read, for example when ad_action is
                                    // null, the click is handled without asking.
                                    handleClick();
                                }
                            }
                        }
                    });
                    // Only records coordinates and returns false, so the view still processes the
                    // touch and fires the click listener above.
                    gifView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    downX = event.getX();
                                    downY = event.getY();
                                    break;
                                case MotionEvent.ACTION_UP:
                                // MOVE keeps overwriting the up point, so after a drag it holds
                                // the last position seen.
                                case MotionEvent.ACTION_MOVE:
                                    upX = event.getX();
                                    upY = event.getY();
                                    break;
                            }
                            return false;
                        }
                    });
                    FrameLayout.LayoutParams layoutParams = LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    // The GIF replaces any existing children, while the video and web branches add
                    // to the container as it is.
                    container.removeAllViews();
                    container.addView(gifView, layoutParams);

                    // The first picture's bytes are handed to GifView and shown in a 250 dp
                    // square; null bytes report 25602.
                    ImageCacheManager.getInstance(context).loadBytes(adEntity.getPic().get(0),
                            new ImageCacheManager.OnImageLoadedListener() {
                                @Override
                                public void onImageLoaded(Bitmap bitmap, byte[] bytes, String url, String cachePath) {
                                    if (bytes != null) {
                                        gifView.setGifImage(bytes);
                                        gifView.setShowGifWH(ScreenUtil.dip2px(context, 250.0F), ScreenUtil.dip2px(context, 250.0F));
                                        gifView.showCover();
                                    } else {
                                        if (listener != null) {
                                            listener.onAdError(ErrorUtils.getErrorInfo(25602));
                                        }
                                    }
                                }
                            });

                    // 图片
                } else if (adEntity.getVideo() != null && !StringUtil.isEmpty(adEntity.getVideo())) {
                    // video
                    videoStarted.set(true);
                    // The video view reports errors and its touch points back here through
                    // NativeVideoCallback.
                    videoView = new JMVideoView(context);
                    videoView.setVideoViewListener(this);
                    videoView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    downX = event.getX();
                                    downY = event.getY();
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_MOVE:
                                    upX = event.getX();
                                    upY = event.getY();
                                    break;
                            }
                            return false;
                        }
                    });

                    FrameLayout.LayoutParams layoutParams = LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    container.addView(videoView, layoutParams);

                    // Plays from the local path the SDK cache manager returns for the video URL,
                    // under the single source key "interstitial".
                    String url = SdkContext.getCacheManager().getLocalPath(adEntity.getVideo());

                    LinkedHashMap<String, String> videoUrls = new LinkedHashMap<>();
                    videoUrls.put("interstitial", url);
                    VideoSource source = new VideoSource(videoUrls, "interstitial");

                    videoView.setUp(source, JMVideoAbstract.SCREEN_NORMAL);
                    // Starts muted, plays on its own and may replay.
                    videoView.setIsMuteStart(true);
                    videoView.setCanRePlay(true);
                    videoView.setAutoPlay(true);
                    videoView.setAdEntity(adEntity);
                    videoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder()
                                    .setPoints(downX, downY, upX, upY);
                            builder.urlList = adEntity.getCm();
                            builder.build().report();
                            if (NetworkUtils.getNetType() == NetworkUtils.NET_WIFI) {
                                handleClick();
                            } else {
                                try {
                                    if ("2".equalsIgnoreCase(adEntity.getAd_action().getAction())) {
                                        TipsDialog tipsDialog = new TipsDialog(SdkContext.getContext(), "提示", "当前网络是移动网络，是否下载？");
                                        tipsDialog.setCallBack(new TipsDialog.CallBack() {

                                            @Override
                                            public void callback() {
                                                handleClick();
                                            }
                                        });
                                        tipsDialog.show();
                                    } else {
                                        handleClick();
                                    }
                                } catch (Exception e) {
                                    handleClick();
                                }
                            }
                        }
                    });
                    videoView.requestLayout();
                }

            } else if (adEntity.getMtype().equalsIgnoreCase("2")) {
                if (!StringUtil.isEmpty(adEntity.getHtml())) {
                    webView = new JMWebView(context);
                    webView.getSettings().setSupportZoom(false);
                    webView.setBackgroundColor(Color.WHITE);
                    webView.setAdEntity(adEntity);
                    // The web view has no click listener; clicks are detected from its touch
                    // stream here instead.
                    webView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                // MOVE only updates the up point; the click is reported and
                                // handled once, on UP.
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_MOVE:
                                    upX = event.getX();
                                    upY = event.getY();
                                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                        break;
                                    }

                                    ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder()
                                            .setPoints(downX, downY, upX, upY);
                                    builder.urlList = adEntity.getCm();
                                    builder.build().report();

                                    if (NetworkUtils.getNetType() == NetworkUtils.NET_WIFI) {
                                        handleClick();
                                    } else {
                                        try {
                                            if ("2".equalsIgnoreCase(adEntity.getAd_action().getAction())) {
                                                TipsDialog tipsDialog = new TipsDialog(SdkContext.getContext(), "提示", "当前网络是移动网络，是否下载？");
                                                tipsDialog.setCallBack(new TipsDialog.CallBack() {

                                                    @Override
                                                    public void callback() {
                                                        handleClick();
                                                    }
                                                });
                                                tipsDialog.show();
                                            } else {
                                                handleClick();
                                            }
                                        } catch (Exception e) {
                                            handleClick();
                                        }
                                    }

                                    break;
                                case MotionEvent.ACTION_DOWN:
                                    downX = event.getX();
                                    downY = event.getY();
                                    break;
                            }

                            // Returning false leaves every event to the web view itself, so the
                            // page still scrolls and responds to touch.
                            return false;
                        }
                    });
                    // A plain WebViewClient keeps page navigation inside this web view instead of
                    // handing URLs to another app.
                    webView.setWebViewClient(new WebViewClient());
                    // Uses the slot size the controller computed, for example 810 by 1215 on a
                    // 1080-wide portrait screen; a width or height of zero or less falls back to
                    // WRAP_CONTENT.
                    FrameLayout.LayoutParams layoutParams = LayoutParamsFactory.create(adSlot.width > 0 ? adSlot
                            .width : ViewGroup.LayoutParams.WRAP_CONTENT, adSlot.height > 0 ? adSlot.height :
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    container.addView(webView, layoutParams);
                    String html = adEntity.getHtml();
                    webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                } else {
                    // Type 2 without HTML is reported as 25088 and shows only the close button.
                    if (listener != null) {
                        listener.onAdError(ErrorUtils.getErrorInfo(25088));
                    }
                }
            } else if (adEntity.getMtype().equalsIgnoreCase("3")) {
                // 类型 3 不添加内容视图
            } else {
                // Unknown types are only logged; the close button is still added.
                LogUtil.d("---error mtype");
            }

            // The close button is added after the content for types 1, 2, 3 and unknown types
            // alike, so it is drawn above whatever view was added.
            ImageView closeImageView = new ImageView(context);
            closeImageView.setImageResource(Utils.getId("jm_close", "drawable"));
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
            // A 22 dp square placed 10 dp in from the top-right corner.
            FrameLayout.LayoutParams layoutParams = LayoutParamsFactory.create(ScreenUtil.dip2px(context, 22),
                    ScreenUtil.dip2px(context, 22));
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.rightMargin = ScreenUtil.dip2px(context, 10);
            layoutParams.topMargin = ScreenUtil.dip2px(context, 10);
            container.addView(closeImageView, layoutParams);

        } catch (Exception e) {
            // Any exception while building the views, including a missing first entity, is
            // reported as 25088, and the dialog stays open with whatever was already added.
            if (listener != null) {
                listener.onAdError(ErrorUtils.getErrorInfo(25088));
            }
        }
    }

    /**
     * The action runs first; closeAd then dismisses the dialog and, when a listener is set,
     * reports close as well, so a click sends both onClickAd and onCloseAd.
     */
    final void handleClick() {
        new AdActionHandler(context, adEntity).handleClick(downX, downY, upX, upY);
        if (listener != null) {
            listener.onClickAd();
            dismissAllowingStateLoss();
        }
        closeAd();
    }

    /**
     * Used by the close button and at the end of handleClick.
     */
    final void closeAd() {
        LogUtil.d("---closeAd");
        // The video is reset and the dialog dismissed even with no listener.
        if (videoView != null) {
            videoView.reset();
        }
        if (listener != null) {
            listener.onCloseAd();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("onResume");
        if (videoView != null) {
            LogUtil.d("state:" + videoView.state);
            // Runs on every resume, not only the first.
            videoView.startVideoAfterPreloading();
        }
        // Needs both a listener and an entity; the flag is set only after the report, so the
        // exposure and onDisplayAd go out once per dialog.
        if (listener != null && adEntity != null && !displayReported.get()) {
            List<String> expoList = new ArrayList<>();
            // Exposure reports join creativeview and vm URLs; with no entity (no slot, or an
            // empty list) nothing was shown and nothing is reported.
            expoList.addAll(adEntity.getCreativeview());
            expoList.addAll(adEntity.getVm());
            ClickTracker.ClickTrackerBuilder displayTracker = new ClickTracker.ClickTrackerBuilder();
            displayTracker.urlList = expoList;
            displayTracker.build().report();
            displayReported.set(true);
            listener.onDisplayAd();
        }
    }

    @Override
    public void onVideoError() {
        if (listener != null) {
            // Playback failures reported by the video view map to 16384.
            listener.onAdError(ErrorUtils.getErrorInfo(16384));
        }
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoPlay() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoClick(float downX, float downY, float upX, float upY) {
        // The video view delivers its own touch points here, replacing those from the touch
        // listener, so the next click report and action use them.
        this.upX = upX;
        this.upY = upY;
        this.downX = downX;
        this.downY = downY;
    }

    @Override
    public void onVideoProgress(int percent, long currentPosition, long totalDuration) {

    }

    @Override
    public void onVideoSkip() {

    }

    @Override
    public void onDestroy() {
        LogUtil.d("onDestroy");
        // Releases the video and the GIF and clears the container before the base class tears
        // down.
        if (videoView != null) {
            videoView.reset();
        }
        if (gifView != null) {
            gifView.free();
        }
        container.removeAllViews();
        super.onDestroy();
    }

}
