/*
 * A configurable native ad view that inflates one layout chosen by the ad type code, fills its
 * text, images, GIFs, action button and optional video from an AdEntity, and reports render,
 * display and click events both to tracking URLs and to a NativeRenderListener. Window callbacks
 * drive it: attaching sets the attached flag, starts autoplay video, loads images and reports the
 * display once. Visibility changes refresh the action button and register or unregister a progress
 * receiver. Detaching frees images and resets the video. Touch listeners record press and release
 * coordinates in the inherited dx/dy/ux/uy fields, and click handling and tracking read them.
 */
package com.calbetor.sdk.core.inner.sdk.ads.nativead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.widget.gif.GifUtil;
import com.calbetor.sdk.common.ads.widget.gif.GifView;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.ScreenUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.CoreManager;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.cache.ImageCacheManager;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoView;
import com.calbetor.sdk.core.inner.base.core.nativevideo.NativeVideoCallback;
import com.calbetor.sdk.core.inner.base.core.sdk.AbstractAdView;
import com.calbetor.sdk.core.inner.sdk.action.AdActionHandler;
import com.calbetor.sdk.core.inner.sdk.resource.ResourceLookup;
import com.calbetor.sdk.core.inner.sdk.tracking.ClickTracker.ClickTrackerBuilder;
import com.calbetor.sdk.core.inner.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the video callback for its own JMVideoView and as the progress listener for its own
 * ProgressBroadCastReceiver. Each progress callback filters on the ad's creative id, so several
 * views can share the same broadcasts.
 */
public class NativeExpressAdView extends AbstractAdView implements NativeVideoCallback, ProgressBroadCastReceiver.ProgressListener {
    NativeRenderListener listener;
    String adType;
    private ProgressBroadCastReceiver progressReceiver;
    AdEntity adEntity;
    GifView gifImage1;
    GifView gifImage2;
    GifView gifImage3;
    RelativeLayout adContainer;
    TextView tvTitle;
    TextView tvContent;
    TextView actionText;
    ImageView actionIcon;
    LinearLayout actionLayout;
    TextView progressText;
    LinearLayout progressLayout;
    ProgressBar progressBar;
    TextView appNameView;
    ImageView iconView;
    ImageView adLogo;
    ImageView ivClose;
    JMVideoView videoView;
    /**
     * Set with getAndSet(true) in every image-load outcome, so only the first success or failure
     * reaches the listener per view. Later reloads after re-attaching report nothing.
     */
    AtomicBoolean renderReported;
    /**
     * Guards the one-time display tracking and the onDisplayAd call in onAttachedToWindow; it is
     * never reset, so detaching and attaching again does not report a second impression.
     */
    private AtomicBoolean displayReported;
    /**
     * Guards the click tracking report so its URLs fire once per view. The listener's onClickAd
     * still fires on every click.
     */
    private AtomicBoolean clickReported;
    private String name;
    private String content;
    private String imageUrl2;
    private String imageUrl3;
    private String iconUrl;
    private AdActionHandler actionHandler;
    /**
     * Tracks whether the view is in a window. Image callbacks check it before drawing, so results
     * that arrive after detachment are not put into freed GIF views.
     */
    private AtomicBoolean attached;
    FrameLayout videoContainer;
    String videoUrl;
    Context context;
    String title;
    String desc;
    String imageUrl1;
    String text;

    public NativeExpressAdView(Context context, String adType, AdEntity adEntity) {
        super(context);
        this.displayReported = new AtomicBoolean(false);
        this.clickReported = new AtomicBoolean(false);
        this.renderReported = new AtomicBoolean(false);
        // These text and URL fields start as empty strings rather than null, so the
        // StringUtil.isEmpty guards further down see them as unset until a setter fills them.
        this.name = "";
        this.title = "";
        this.desc = "";
        this.content = "";
        this.imageUrl1 = "";
        this.imageUrl2 = "";
        this.imageUrl3 = "";
        this.iconUrl = "";
        this.text = "";
        this.attached = new AtomicBoolean(false);
        this.context = context;
        this.adType = adType;
        this.adEntity = adEntity;
        final String layoutName;
        int layoutIndex;
        // First maps the ad type string to an index. An unknown type, or a null one, gives -1 or a
        // switch error; the null case throws before any layout is inflated.
        switch(adType) {
            case "160":
                layoutIndex = 0;
                break;
            case "170":
                layoutIndex = 1;
                break;
            case "180":
                layoutIndex = 2;
                break;
            case "190":
                layoutIndex = 3;
                break;
            case "200":
                layoutIndex = 4;
                break;
            case "210":
                layoutIndex = 5;
                break;
            case "220":
                layoutIndex = 6;
                break;
            case "225":
                layoutIndex = 7;
                break;
            case "230":
                layoutIndex = 8;
                break;
            case "240":
                layoutIndex = 9;
                break;
            case "250":
                layoutIndex = 10;
                break;
            case "255":
                layoutIndex = 11;
                break;
            case "260":
                layoutIndex = 12;
                break;
            default:
                layoutIndex = -1;
                break;
        }
        // Then maps the index to a layout name. Index 12, from type "260", has no case here, so
        // "260" falls through to LAYOUT_DEFAULT just like an unknown type (-1).
        switch(layoutIndex) {
            case 0:
                layoutName = ResourceLookup.LAYOUT_160;
                break;
            case 1:
                layoutName = ResourceLookup.LAYOUT_170;
                break;
            case 2:
                layoutName = ResourceLookup.LAYOUT_180;
                break;
            case 3:
                layoutName = ResourceLookup.LAYOUT_190;
                break;
            case 4:
                layoutName = ResourceLookup.LAYOUT_200;
                break;
            case 5:
                layoutName = ResourceLookup.LAYOUT_210;
                break;
            case 6:
                layoutName = ResourceLookup.LAYOUT_220;
                break;
            case 7:
                layoutName = ResourceLookup.LAYOUT_225;
                break;
            case 8:
                layoutName = ResourceLookup.LAYOUT_230;
                break;
            case 9:
                layoutName = ResourceLookup.LAYOUT_240;
                break;
            case 10:
                layoutName = ResourceLookup.LAYOUT_250;
                break;
            case 11:
                layoutName = ResourceLookup.LAYOUT_255;
                break;
            default:
                layoutName = ResourceLookup.LAYOUT_DEFAULT;
                break;
        }
        // The layout is found by name through Utils.getId with resource type "layout" and inflated
        // without a parent, so its own root layout params are not applied until addView wraps it
        // in this view.
        final View view = LayoutInflater.from(context).inflate(Utils.getId(layoutName, "layout"), null);
        addView(view);
    }

    public void setListener(NativeRenderListener nativeExpressAdListener) {
        this.listener = nativeExpressAdListener;
    }

    /**
     * Action codes "1" and "4" give the view-style button, and "2" and "3" give the download-style
     * button. Any other code, or a null action bean, leaves the button as it is.
     */
    final void setActionButton(final AdEntity.AdActionBean adAction, final String buttonText) {
        if (adAction != null) {
            final String action = adAction.getAction();
            switch (action) {
                case "1":
                case "4":
                    updateActionButton(false, buttonText);
                    break;
                case "2":
                case "3":
                    updateActionButton(true, buttonText);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only lists of exactly one, two or three URLs are copied, in order, into imageUrl1..3. A list
     * of four or more leaves all three fields unchanged, and slots past the list size keep their
     * earlier values.
     */
    void setImageUrl(final List<String> list) {
        if (list != null && list.size() > 0) {
            switch (list.size()) {
                case 1:
                    this.imageUrl1 = list.get(0);
                    break;
                case 2:
                    this.imageUrl1 = list.get(0);
                    this.imageUrl2 = list.get(1);

                    break;
                case 3:
                    this.imageUrl1 = list.get(0);
                    this.imageUrl2 = list.get(1);
                    this.imageUrl3 = list.get(2);
                    break;
                default:
                    break;
            }
        } else if (listener != null) {
            listener.onAdError(ErrorUtils.getErrorInfo(25600));
        }
    }

    /**
     * A null title view or an empty text keeps the current title; any exception from setText is
     * only logged.
     */
    void setTvTitle(final String text) {
        try {
            if (this.tvTitle != null && !StringUtil.isEmpty(text)) {
                this.tvTitle.setText(text);
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * Turns HTML-ish text into plain text: paragraph tags that have attributes and br tags become
     * CRLF, and every remaining tag is removed. For example "<p class=a>Hi<br/>yo</p>" becomes
     * "\r\nHi\r\nyo". Empty or null input, or a regex failure, returns "".
     */
    private static String stripHtml(String content) {
        try {
            if (!StringUtil.isEmpty(content)) {
                // The pattern needs a space after "p", so a bare "<p>" is not turned into a line
                // break here; the next-but-one pattern removes it instead.
                content = content.replaceAll("<p .*?>", "\r\n");
                content = content.replaceAll("<br\\s*/?>", "\r\n");
                // Non-greedy, so "<b>x</b>" loses both tags separately and keeps "x", instead of
                // one match swallowing everything between the first "<" and the last ">".
                content = content.replaceAll("\\<.*?>", "");
                content = content.replaceAll(" ", "");
                return content;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Content is passed through stripHtml before display; empty content or a null content view
     * leaves the text untouched.
     */
    void setTvContent(final String content) {
        try {
            if (this.tvContent != null && !StringUtil.isEmpty(content)) {
                this.tvContent.setText(stripHtml(content));
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * Puts the button area back into its idle state: the progress row is hidden and the action row
     * shown. It then picks the icon and label by isDownload. A non-empty caller text replaces the
     * fixed label.
     */
    private void updateActionButton(final boolean isDownload, final String text) {
        try {
            if (this.progressLayout != null) {
                this.progressLayout.setVisibility(View.GONE);
            }
            if (this.actionLayout != null) {
                this.actionLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e2) {
            LogUtil.e(e2.toString());
        }
        // The app name and icon URL come from the APK info and are shown later by loadImages. If
        // the APK info is absent, the exception is logged and the earlier values are kept.
        try {
            final AdEntity.ApkInfoBean apk_info = adEntity.getApk_info();
            this.iconUrl = apk_info.getIcon();
            this.name = apk_info.getName();
        } catch (Exception ex2) {
            LogUtil.e(ex2.toString());
        }
        // The drawable ids are looked up by name at runtime; each view is null-checked before use
        // because the layout may not contain it.
        try {
            if (isDownload) {
                if (this.actionIcon != null) {
                    this.actionIcon.setImageResource(Utils.getId("jm_download", "drawable"));
                }
                if (this.actionText != null) {
                    this.actionText.setText("立即下载");
                }
            } else {
                if (this.actionIcon != null) {
                    this.actionIcon.setImageResource(Utils.getId("jm_eyes", "drawable"));
                }
                if (this.actionText != null) {
                    this.actionText.setText("立即查看");
                }
            }
            if (!TextUtils.isEmpty(text)) {
                this.actionText.setText(text);
            }
        } catch (Exception ex3) {
            LogUtil.e(ex3.toString());
        }
    }

    /**
     * The AdActionHandler is created on the first click and reused, and it receives the last
     * recorded press and release points.
     */
    final void handleClick() {
        if (this.actionHandler == null) {
            this.actionHandler = new AdActionHandler(this.context, this.adEntity);
        }
        this.actionHandler.handleClick(this.dx, this.dy, this.ux, this.uy);
        if (this.listener != null) {
            // Click tracking is only sent while a listener is set. The flag is flipped before
            // building the report, so a re-entrant click cannot send the cm URLs twice.
            if (!this.clickReported.get()) {
                this.clickReported.set(true);
                final ClickTrackerBuilder builder = new ClickTrackerBuilder().setPoints(this.dx, this.dy, this.ux, this.uy);
                builder.urlList = this.adEntity.getCm();
                builder.build().report();
            }
            // Unlike the tracking report, the listener is told about every click, not just the
            // first.
            this.listener.onClickAd();
        }
    }

    /**
     * Always requests the first image; its callback alone decides the render result. The second
     * and third images and the app icon are only requested if the view is attached when this runs,
     * and their load results do not affect the render result.
     */
    final void loadImages() {
        try {
            ImageCacheManager.getInstance(SdkContext.getContext()).loadBytes(this.imageUrl1, new ImageCacheManager.OnImageLoadedListener() {
                @Override
                public final void onImageLoaded(final Bitmap bitmap, final byte[] bytes, final String url, final String path) {
                    try {
                        // Non-null bytes count as a render success even when the view has since
                        // detached and nothing is drawn. Null bytes count as a render failure.
                        if (bytes != null) {
                            if (NativeExpressAdView.this.attached.get()) {
                                // A non-null bitmap means the bytes are shown as a still image;
                                // null means they are played as a GIF at the view's current size
                                // (type "260" keeps its full-screen size).
                                final Bitmap adapterData = GifUtil.adapterData(gifImage1, bytes);
                                // For type "260" the GIF view is sized to the full screen before
                                // decoding, whether the data turns out to be a still bitmap or a
                                // GIF.
                                if (NativeExpressAdView.this.adType.equalsIgnoreCase("260")) {
                                    gifImage1.setShowDimension(ScreenUtil.getScreenWidth(SdkContext.getContext()), ScreenUtil.getScreenHeight(SdkContext.getContext()));
                                }
                                // For other types a GIF is shown at the view's current laid-out
                                // size. If layout has not run yet, both values are 0.
                                if (adapterData == null) {
                                    if (!NativeExpressAdView.this.adType.equalsIgnoreCase("260")) {
                                        NativeExpressAdView.this.gifImage1.setShowDimension(NativeExpressAdView.this.gifImage1.getWidth(), NativeExpressAdView.this.gifImage1.getHeight());
                                    }
                                    gifImage1.setGifImage(bytes);
                                } else {
                                    NativeExpressAdView.this.gifImage1.free();
                                    gifImage1.setImageBitmap(adapterData);
                                }
                            }
                            if (NativeExpressAdView.this.listener != null && !NativeExpressAdView.this.renderReported.getAndSet(true)) {
                                listener.onRenderSuccess();
                            }
                        } else if (NativeExpressAdView.this.listener != null && !NativeExpressAdView.this.renderReported.getAndSet(true)) {
                            LogUtil.d("native img1 renderfailed");
                            listener.onRenderFail();
                        }
                    } catch (Exception ex) {
                        // An exception while drawing also ends the render as failed, unless a
                        // result was already reported.
                        if (NativeExpressAdView.this.listener != null && !NativeExpressAdView.this.renderReported.getAndSet(true)) {
                            LogUtil.d("native exception renderfailed");
                            NativeExpressAdView.this.listener.onRenderFail();
                        }
                        LogUtil.e(ex.toString());
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        // The name and icon are applied here, after updateActionButton may have filled them from
        // the APK info.
        if (attached.get()) {
            try {
                if (this.gifImage2 != null && !StringUtil.isEmpty(this.imageUrl2)) {
                    ImageCacheManager.getInstance(SdkContext.getContext()).loadBytes(this.imageUrl2, new ImageCacheManager.OnImageLoadedListener() {
                        @Override
                        public final void onImageLoaded(final Bitmap bitmap, final byte[] bytes, final String url, final String path) {
                            if (bytes != null) {
                                try {
                                    final Bitmap adapterData = GifUtil.adapterData(gifImage2, bytes);
                                    if (adapterData == null) {
                                        NativeExpressAdView.this.gifImage2.setGifImage(bytes);
                                    } else {
                                        NativeExpressAdView.this.gifImage2.free();
                                        gifImage2.setImageBitmap(adapterData);
                                    }
                                } catch (Exception e2) {
                                    LogUtil.e(e2.toString());
                                }
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                LogUtil.e(ex.toString());
            }
            try {
                if (this.gifImage3 != null && !StringUtil.isEmpty(this.imageUrl3)) {
                    ImageCacheManager.getInstance(SdkContext.getContext()).loadBytes(this.imageUrl3, new ImageCacheManager.OnImageLoadedListener() {
                        @Override
                        public final void onImageLoaded(final Bitmap bitmap, final byte[] bytes, final String url, final String path) {
                            if (bytes != null) {
                                try {
                                    final Bitmap adapterData = GifUtil.adapterData(gifImage3, bytes);
                                    if (adapterData == null) {
                                        NativeExpressAdView.this.gifImage3.setGifImage(bytes);
                                    } else {
                                        NativeExpressAdView.this.gifImage3.free();
                                        gifImage3.setImageBitmap(adapterData);
                                    }
                                } catch (Exception ex) {
                                    LogUtil.e(ex.toString());
                                }
                            }
                        }
                    });
                }
            } catch (Exception e2) {
                LogUtil.e(e2.toString());
            }
            // Uses loadImage, not loadBytes, because the icon is always shown as a decoded bitmap,
            // never as a GIF.
            try {
                if (this.appNameView != null && !StringUtil.isEmpty(this.name)) {
                    this.appNameView.setText(this.name);
                }
                if (this.iconView != null && !StringUtil.isEmpty(this.iconUrl)) {
                    ImageCacheManager.getInstance(SdkContext.getContext()).loadImage(this.iconUrl, new ImageCacheManager.OnImageLoadedListener() {
                        @Override
                        public final void onImageLoaded(final Bitmap bitmap, final byte[] bytes, final String url, final String path) {
                            try {
                                iconView.setImageBitmap(bitmap);
                            } catch (Exception ex) {
                                LogUtil.e(ex.toString());
                            }
                        }
                    });
                }
            } catch (Exception e2) {
                LogUtil.e(e2.toString());
            }
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Reacts only to VISIBLE and GONE; INVISIBLE changes nothing, so the receiver stays registered
     * while the view is merely hidden.
     */
    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The action button is refreshed on every return to visibility, which also resets any
        // download progress display back to the button.
        if (visibility == View.VISIBLE) {
            try {
                setActionButton(this.adEntity.getAd_action(), this.adEntity.getClick_button_text());
            } catch (Exception ex) {
                LogUtil.e(ex.toString());
            }
            // Progress broadcasts are only listened for when feed_progress_type is 1. The null
            // check keeps repeated VISIBLE events from registering the receiver twice.
            if (this.progressReceiver == null && this.adEntity.getFeed_progress_type() == 1) {
                this.progressReceiver = new ProgressBroadCastReceiver(this);
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ProgressBroadCastReceiver.ACTION_RECEIVER_START);
                intentFilter.addAction(ProgressBroadCastReceiver.ACTION_RECEIVER_PROGRESS);
                intentFilter.addAction(ProgressBroadCastReceiver.ACTION_RECEIVER_PAUSE);
                intentFilter.addAction(ProgressBroadCastReceiver.ACTION_RECEIVER_COMPLETE);
                // From Android 13 a context receiver states its export; these broadcasts come from this app only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    this.context.registerReceiver(this.progressReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    this.context.registerReceiver(this.progressReceiver, intentFilter);
                }
            }
        } else if (visibility == GONE) {
            try {
                if (this.progressReceiver != null) {
                    this.context.unregisterReceiver(this.progressReceiver);
                    this.progressReceiver = null;
                }
                // Asks CoreManager to run its gc step each time the window goes GONE, even when no
                // receiver was registered.
                CoreManager.getInstance().gc();
            } catch (Throwable t) {
                LogUtil.e(t.toString());
            }
        }
    }

    /**
     * Sets attached before loadImages so that the second and third images and the icon are
     * requested in the same pass.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached.set(true);
        if (this.videoView != null && this.videoView.autoPlay) {
            LogUtil.d("fza onAttachedToWindow");
            this.videoView.startVideoAfterPreloading();
        }
        // Images are reloaded on each attach because onDetachedFromWindow frees them, but this
        // only happens when the first image view and its URL are present.
        if (this.gifImage1 != null && !StringUtil.isEmpty(this.imageUrl1)) {
            loadImages();
        }
        // The impression is sent once per view: the creative-view and vm URL lists are merged into
        // one report. The display callback then fires even if no listener-based click has
        // happened.
        if (!this.displayReported.get()) {
            this.displayReported.set(true);
            final List<String> list = new ArrayList<>();
            list.addAll(this.adEntity.getCreativeview());
            list.addAll(this.adEntity.getVm());
            final ClickTrackerBuilder builder = new ClickTrackerBuilder().setPoints(this.dx, this.dy, this.ux, this.uy);
            builder.urlList = list;
            builder.build().report();
            if (this.listener != null) {
                this.listener.onDisplayAd();
            }
        }
    }

    /**
     * Clearing attached first makes image callbacks still in flight skip drawing. Each GIF view is
     * freed and its bitmap cleared so its memory can be reclaimed while off screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached.set(false);
        if (this.videoView != null) {
            LogUtil.d("fza onDetachedFromWindow");
            this.videoView.reset();
        }
        if (this.gifImage1 != null) {
            this.gifImage1.free();
            this.gifImage1.setImageBitmap(null);
        }
        if (this.gifImage2 != null) {
            this.gifImage2.free();
            this.gifImage2.setImageBitmap(null);
        }
        if (this.gifImage3 != null) {
            this.gifImage3.free();
            this.gifImage3.setImageBitmap(null);
        }
    }

    /**
     * A click inside the video carries its own coordinates, which overwrite those from the touch
     * listeners before the shared click handling runs.
     */
    @Override
    public void onVideoClick(final float dx, final float dy, final float ux, final float uy) {
        this.dx = dx;
        this.dy = dy;
        this.ux = ux;
        this.uy = uy;
        LogUtil.d("dx:" + this.dx + "--dy:" + this.dy + "--ux:" + this.ux + "--uy:" + this.uy);
        try {
            handleClick();
        } catch (Exception ex) {
            LogUtil.e(ex.toString());
        }
    }

    /**
     * The play, pause, complete, skip and error callbacks only log with the entity's hash code and
     * do not change the view or notify the listener.
     */
    @Override
    public void onVideoPlay() {
        LogUtil.d("onVideoPlay:" + this.adEntity.hashCode());
    }

    @Override
    public void onVideoPause() {
        LogUtil.d("onVideoPause:" + this.adEntity.hashCode());
    }

    @Override
    public void onVideoComplete() {
        LogUtil.d("onVideoComplete:" + this.adEntity.hashCode());
    }

    @Override
    public void onVideoSkip() {
        LogUtil.d("onVideoSkip:" + this.adEntity.hashCode());
    }

    @Override
    public void onVideoError() {
        LogUtil.d("onVideoError:" + this.adEntity.hashCode());
    }

    /**
     * Video progress is ignored; the download progress UI is driven by onProgress instead.
     */
    @Override
    public void onVideoProgress(int percent, long position, long duration) {

    }

    /**
     * A download for this creative has begun: the progress row is shown at 0 and "0%", and the
     * action row is hidden. Ids are compared ignoring case, and broadcasts for other creatives are
     * ignored.
     */
    @Override
    public final void onStart(final String id) {
        try {
            if (this.adEntity != null && this.adEntity.getCreative_id().equalsIgnoreCase(id)) {
                if (this.progressLayout != null) {
                    this.progressLayout.setVisibility(View.VISIBLE);
                    if (this.progressBar != null) {
                        this.progressBar.setProgress(0);
                    }
                    if (this.progressText != null) {
                        this.progressText.setText("0%");
                    }
                }
                if (this.actionLayout != null) {
                    this.actionLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            LogUtil.e(ex.toString());
        }
    }

    /**
     * A paused download restores the action row. The label is the ad's click button text if it is
     * non-empty, otherwise a fixed label.
     */
    @Override
    public final void onPause(final String id) {
        try {
            if (this.adEntity != null && this.adEntity.getCreative_id().equalsIgnoreCase(id)) {
                if (this.progressLayout != null) {
                    this.progressLayout.setVisibility(View.GONE);
                }
                if (this.actionLayout != null) {
                    this.actionLayout.setVisibility(View.VISIBLE);
                }
                if (this.actionText != null) {
                    if (!TextUtils.isEmpty(this.adEntity.getClick_button_text())) {
                        this.actionText.setText(this.adEntity.getClick_button_text());
                    } else {
                        this.actionText.setText("立即下载");
                    }
                }
            }
        } catch (Exception ex) {
            LogUtil.e(ex.toString());
        }
    }

    /**
     * Shows the given percent on both the bar and the text, so 42 gives a bar at 42 and "42%". The
     * value is not clamped, so the text shows whatever number arrives.
     */
    @Override
    @SuppressLint({"SetTextI18n"})
    public final void onProgress(final String id, final int progress) {
        try {
            if (this.adEntity != null && this.adEntity.getCreative_id().equalsIgnoreCase(id)) {
                if (this.progressLayout != null) {
                    this.progressLayout.setVisibility(View.VISIBLE);
                    if (this.progressBar != null) {
                        this.progressBar.setProgress(progress);
                    }
                    if (this.progressText != null) {
                        this.progressText.setText(progress + "%");
                    }
                }
                if (this.actionLayout != null) {
                    this.actionLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            LogUtil.e(ex.toString());
        }
    }

    /**
     * A finished download hides the progress row and switches the button to a fixed label; only a
     * later visibility refresh or pause changes it again.
     */
    @Override
    public final void onComplete(final String id) {
        try {
            if (this.adEntity != null && this.adEntity.getCreative_id().equalsIgnoreCase(id)) {
                if (this.progressLayout != null) {
                    this.progressLayout.setVisibility(View.GONE);
                }
                if (this.actionLayout != null) {
                    this.actionLayout.setVisibility(View.VISIBLE);
                }
                if (this.actionText != null) {
                    this.actionText.setText("立即安装");
                }
            }
        } catch (Exception ex) {
            LogUtil.e(ex.toString());
        }
    }

    /**
     * Records touch coordinates for click reporting: ACTION_DOWN sets dx/dy. Every ACTION_MOVE and
     * the final ACTION_UP overwrite ux/uy, so the last position before release wins.
     */
    static final class ContainerTouchListener implements View.OnTouchListener {
        final NativeExpressAdView adView;

        ContainerTouchListener(final NativeExpressAdView adView) {
            this.adView = adView;
        }

        @Override
        public final boolean onTouch(final View view, final MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.adView.dx = motionEvent.getX();
                    this.adView.dy = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    this.adView.ux = motionEvent.getX();
                    this.adView.uy = motionEvent.getY();
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's click listener still
            // fires and calls handleClick with the recorded points.
            return false;
        }
    }

    /**
     * A click on the ad container goes through the same handleClick path as a video or action
     * button click; exceptions are logged so a bad click cannot crash the host.
     */
    static final class ContainerClickListener implements View.OnClickListener {
        final NativeExpressAdView adView;

        ContainerClickListener(final NativeExpressAdView adView) {
            this.adView = adView;
        }

        @Override
        public final void onClick(final View view) {
            try {
                this.adView.handleClick();
            } catch (Exception ex) {
                LogUtil.e(ex.toString());
            }
        }
    }

    /**
     * Only notifies the listener of the close; removing or hiding the view is left to the
     * listener, and nothing happens without one.
     */
    static final class CloseClickListener implements View.OnClickListener {
        final NativeExpressAdView adView;

        CloseClickListener(final NativeExpressAdView adView) {
            this.adView = adView;
        }

        @Override
        public final void onClick(final View view) {
            try {
                if (this.adView.listener != null) {
                    this.adView.listener.onCloseAd();
                }
            } catch (Exception ex) {
                LogUtil.e(ex.toString());
            }
        }
    }

    /**
     * Same coordinate capture as ContainerTouchListener, for the action button; both write the
     * same inherited fields, so the most recent touch on either view is what handleClick sees.
     */
    static final class ActionTouchListener implements View.OnTouchListener {
        final NativeExpressAdView adView;

        ActionTouchListener(final NativeExpressAdView adView) {
            this.adView = adView;
        }

        @Override
        public final boolean onTouch(final View view, final MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.adView.dx = motionEvent.getX();
                    this.adView.dy = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    this.adView.ux = motionEvent.getX();
                    this.adView.uy = motionEvent.getY();
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * A click on the action button is handled exactly like a click on the container, including the
     * shared one-time click tracking flag.
     */
    static final class ActionClickListener implements View.OnClickListener {
        final NativeExpressAdView adView;

        ActionClickListener(final NativeExpressAdView adView) {
            this.adView = adView;
        }

        @Override
        public final void onClick(final View view) {
            try {
                this.adView.handleClick();
            } catch (Exception ex) {
                LogUtil.e(ex.toString());
            }
        }
    }
}
