/*
 * Shows a draw-style video ad built from the first entry of the slot's ad list, inside the layout
 * named by ResourceLookup.drawLayoutName. setBoxViewData fills in the rating, button label, logo
 * and title, then sends onDataReady. Each attach starts the preloaded video and the first attach
 * reports the impression; detaching resets the video. As a NativeVideoCallback it passes play,
 * pause, completion, error and progress to the DrawVideoListener. A click from the video or from
 * the bottom bar runs handleClick with the stored touch points.
 */
package com.calbetor.sdk.core.inner.sdk.ads.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.widget.CornerImageView;
import com.calbetor.sdk.common.ads.widget.ratingstar.RatingStarView;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.cache.ImageCacheManager;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoView;
import com.calbetor.sdk.core.inner.base.core.nativevideo.NativeVideoCallback;
import com.calbetor.sdk.core.inner.base.core.sdk.AbstractAdView;
import com.calbetor.sdk.core.inner.sdk.tracking.ClickTracker;
import com.calbetor.sdk.core.inner.sdk.action.AdActionHandler;
import com.calbetor.sdk.core.inner.sdk.util.StringUtil;
import com.calbetor.sdk.core.inner.sdk.resource.ResourceLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DrawVideoExpressAdView extends AbstractAdView implements NativeVideoCallback {
    /**
     * Keeps the impression tracking to one firing per view instance across repeated attach cycles.
     */
    private AtomicBoolean impressionSent = new AtomicBoolean(false);
    private AtomicBoolean clickTriggered = new AtomicBoolean(false);
    FrameLayout container;
    RelativeLayout bottomLayout;
    CornerImageView adImage;
    TextView adTitle;
    JMVideoView videoView;
    TextView adGo;

    ImageView logoImage;
    TextView actionText;
    RatingStarView adScore;
    AdEntity adEntity;
    Context context;
    /**
     * Set by setBoxViewData from the app icon or the ad logo before loadLogo reads it.
     */
    String logoUrl = "";
    String posterUrl = "";
    private Bitmap bitmap = null;

    DrawVideoListener drawListener;
    private AdActionHandler actionHandler;

    public void setListener(DrawVideoListener listener) {
        drawListener = listener;
    }

    private String adType;

    JmAdSlot adSlot;

    /**
     * Entry 0 of the ad list is read without a check, so an empty list throws in the constructor.
     */
    public DrawVideoExpressAdView(Context context, String adType, JmAdSlot adSlot) {
        super(context);
        this.context = context;
        this.adType = adType;
        this.adSlot = adSlot;
        adEntity = adSlot.getAdEntity().getAdEntityList().get(0);
        View rootView = LayoutInflater.from(context).inflate(Utils.getId(ResourceLookup.drawLayoutName, "layout"), null);
        addView(rootView);
    }

    /**
     * For an app ad the rating comes from app_star: "4.5" gives 4.5, while an unparsable or
     * missing value keeps 5.0. The logo is then the APK icon; for other ads it is the ad's logo
     * field. A non-empty goText replaces the default label. If reading that data throws, the
     * method returns before the title is set, and onDataReady is never sent.
     */
    final void setBoxViewData(boolean isApp, String goText) {
        float score = 5.0f;
        if (isApp) {
            try {
                try {
                    score = Float.parseFloat(adEntity.getApp_star());
                } catch (Exception e) {
                    // keep the default rating
                }
                adScore.setRating(score);
                adGo.setText("立即体验");
                logoUrl = adEntity.getApk_info().getIcon();
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }

        } else {
            try {
                adGo.setText("立即查看");
                logoUrl = adEntity.getLogo();
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }
        try {
            if (!TextUtils.isEmpty(goText)) {
                adGo.setText(goText);
            }

            loadLogo();
            adTitle.setText(adEntity.getTitle());
            if (drawListener != null) {
                drawListener.onDataReady();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Nothing loads when adImage is null or no logo URL is set, and a null bitmap from the cache
     * leaves the image unchanged.
     */
    private void loadLogo() {
        LogUtil.d(logoUrl);
        if (adImage == null || StringUtil.isEmpty(logoUrl)) {
            LogUtil.d("app-imageView null");
        } else {
            ImageCacheManager.getInstance(SdkContext.getContext()).loadImage(logoUrl, new ImageCacheManager.OnImageLoadedListener() {
                @Override
                public final void onImageLoaded(Bitmap bitmap, byte[] bytes, String url, String path) {
                    if (bitmap != null) {
                        try {
                            adImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            DrawVideoExpressAdView.this.bitmap = bitmap;
                            adImage.setImage(bitmap);
                            LogUtil.d("app-imageView load");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * The AdActionHandler is created on the first click and reused after that. Click URLs are
     * reported only when a listener is set and clickTriggered is false. Without a listener only
     * the action runs, and nothing is reported or notified.
     */
    final void handleClick() {
        if (actionHandler == null) {
            actionHandler = new AdActionHandler(context, adEntity);
        }
        actionHandler.handleClick(dx, dy, ux, uy);
        if (drawListener != null) {
            if (!clickTriggered.get()) {
                ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder().setPoints(dx, dy, ux, uy);
                builder.urlList = adEntity.getCm();
                builder.build().report();
            }
            drawListener.onClickAd();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Playback starts on every attach, but the impression below is sent only on the first.
        if (videoView != null) {
            videoView.startVideoAfterPreloading();
        }

        if (!impressionSent.get()) {
            impressionSent.set(true);
            List<String> urlist = new ArrayList<>();
            urlist.addAll(adEntity.getCreativeview());
            urlist.addAll(adEntity.getVm());
            // The impression report carries the touch points stored at that moment, as a click
            // report does.
            ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder().setPoints(dx, dy, ux, uy);
            builder.urlList = urlist;
            builder.build().report();
            if (drawListener != null) {
                drawListener.onDisplayAd();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach the video is reset, and the next attach calls startVideoAfterPreloading again.
        if (videoView != null) {
            videoView.reset();
        }
    }

    @Override
    public void onVideoClick(float dx, float dy, float ux, float uy) {
        this.dx = dx;
        this.dy = dy;
        this.ux = ux;
        this.uy = uy;
        handleClick();
    }

    @Override
    public void onVideoPlay() {
        if (drawListener != null) {
            drawListener.onVideoAdStartPlay();
        }
    }

    @Override
    public void onVideoPause() {
        if (drawListener != null) {
            drawListener.onVideoAdPaused();
        }
    }

    /**
     * Skips are not passed on to the listener.
     */
    @Override
    public void onVideoSkip() {
    }

    @Override
    public void onVideoComplete() {
        if (drawListener != null) {
            drawListener.onVideoAdComplete();
        }
    }

    @Override
    public void onVideoError() {
        if (drawListener != null) {
            drawListener.onAdError(ErrorUtils.getErrorInfo(25603));
        }
    }

    @Override
    public void onVideoProgress(int percent, long progress, long max) {
        // Only the position and the maximum are passed on; the percent argument is dropped.
        if (drawListener != null) {
            drawListener.onProgressUpdate(progress, max);
        }
    }

    /**
     * Click on the draw ad's bottom bar: runs the ad's click action.
     */
    static final class BottomBarClickListener implements View.OnClickListener {
        final DrawVideoExpressAdView adView;

        BottomBarClickListener(DrawVideoExpressAdView adView) {
            this.adView = adView;
        }

        @Override
        public final void onClick(View view) {
            adView.handleClick();
        }
    }
}
