/*
 * Shows a banner ad whose GIF is loaded from imageUrl, and reports its impression at most once per
 * instance. On attach it posts a check 500 ms later: if ViewCoveredUtil judges the view covered at
 * the 0.7 threshold, the listener gets an error. Otherwise the view sends the creativeview and vm
 * tracking URLs, calls onDisplayAd and schedules an AdExposureCheckTask after displayDelay. The
 * click and touch listeners in this package store touch points in the view's inherited dx, dy, ux
 * and uy fields and then call handleClick. Detaching frees the GIF and calls CoreManager's gc.
 */
package com.calbetor.sdk.core.inner.sdk.ads.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.FrameLayout;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.widget.gif.GifUtil;
import com.calbetor.sdk.common.ads.widget.gif.GifView;
import com.calbetor.sdk.common.ads.widget.viewcovered.ViewCoveredUtil;
import com.calbetor.sdk.common.ads.widget.webview.JMWebView;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.CoreManager;
import com.calbetor.sdk.core.inner.base.core.cache.ImageCacheManager;
import com.calbetor.sdk.core.inner.base.core.sdk.AbstractAdView;
import com.calbetor.sdk.core.inner.sdk.config.AdViewConfig;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.tracking.ClickTracker;
import com.calbetor.sdk.core.inner.sdk.action.AdActionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BannerAdView extends AbstractAdView {
    /**
     * Delay in milliseconds (30 s) before the exposure check runs after an impression; zero or
     * less skips scheduling it. It is static, so a change applies to every banner.
     */
    static long displayDelay = 30 * 1000;
    FrameLayout container;
    JMWebView webView;
    GifView gifView;
    Context context;
    AdCallbacks.AdViewListener adListener;
    AdEntity adEntity;
    Handler handler;
    JmAdSlot adSlot;
    /**
     * Keeps the tracking URLs and onDisplayAd to one firing per view, even when the view is
     * attached again.
     */
    private AtomicBoolean impressionSent = new AtomicBoolean(false);
    /**
     * Set by BannerTouchClickListener on the first move or up event so that later touches do not
     * report another click.
     */
    AtomicBoolean clickTriggered = new AtomicBoolean(false);
    AtomicBoolean attached = new AtomicBoolean(false);
    /**
     * Empty by default, and then loadImage returns at once; it must be set before attachment for
     * the GIF to load.
     */
    String imageUrl = "";

    /**
     * The config is cast to AdViewListener, so a config that does not implement that interface
     * throws ClassCastException here.
     */
    public BannerAdView(Context context, AdViewConfig config) {
        super(context);
        this.context = context;
        adListener = (AdCallbacks.AdViewListener) config;
    }

    /**
     * Fetches the bytes for imageUrl through ImageCacheManager. For a GIF it first tries
     * GifUtil.adapterData. A null result plays the bytes as an animated GIF sized to gifView's
     * current width and height; otherwise the GIF is freed and the returned bitmap is shown still.
     * Null bytes leave the view unchanged, and a non-GIF load only calls
     * renderCallback.onRenderSuccess.
     */
    final void loadImage(final boolean isGif) {
        if (imageUrl == null || imageUrl.length() <= 0) {
            return;
        }
        ImageCacheManager.getInstance(context).loadBytes(imageUrl, new ImageCacheManager.OnImageLoadedListener() {
            @Override
            public final void onImageLoaded(Bitmap bitmap, byte[] bytes, String url, String path) {
                if (isGif) {
                    if (bytes != null) {
                        Bitmap adapterData = GifUtil.adapterData(gifView, bytes);
                        if (adapterData == null) {
                            gifView.setShowDimension(gifView.getWidth(), gifView.getHeight());
                            gifView.setGifImage(bytes);
                            return;
                        }
                        gifView.free();
                        gifView.setImageBitmap(adapterData);
                        return;
                    }
                    return;
                }
                if (renderCallback != null) {
                    renderCallback.onRenderSuccess();
                }
            }
        });
    }

    /**
     * Runs the ad action with the last recorded touch points, then notifies the listener; each
     * call creates a new AdActionHandler.
     */
    final void handleClick() {
        new AdActionHandler(context, adEntity).handleClick(dx, dy, ux, uy);
        if (adListener != null) {
            adListener.onClickAd();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached.set(true);
        // Created lazily on the thread that attaches the view and reused on later attachments; it
        // only runs the exposure check task.
        if (handler == null) {
            handler = new Handler();
        }
        // The coverage and impression check is posted on the view's own queue and runs 500 ms
        // after attachment.
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                // a mostly covered view reports an error instead of an impression
                if (ViewCoveredUtil.isViewCovered(BannerAdView.this, 0.7f, true)) {
                    if (adListener != null) {
                        adListener.onAdError(ErrorUtils.getErrorInfo(25089));
                        return;
                    }
                    return;
                }
                if (!impressionSent.get()) {
                    impressionSent.set(true);
                    // The impression report holds the creativeview list followed by the vm list,
                    // sent together in one report.
                    List<String> urlist = new ArrayList<>();
                    urlist.addAll(adEntity.getCreativeview());
                    urlist.addAll(adEntity.getVm());
                    ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder();
                    builder.urlList = urlist;
                    builder.build().report();
                    if (adListener != null) {
                        adListener.onDisplayAd();
                        // The exposure check is scheduled only when a listener is set and
                        // displayDelay is positive.
                        if (displayDelay > 0) {
                            handler.postDelayed(new AdExposureCheckTask(BannerAdView.this), displayDelay);
                        }
                    }
                }
            }
        }, 500);
        // Each attach loads the image as a GIF; with an empty imageUrl this returns at once.
        loadImage(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Freeing the GIF and clearing its bitmap releases image memory while off screen; the next
        // attach loads it again through loadImage.
        attached.set(false);
        if (gifView != null) {
            gifView.free();
            gifView.setImageBitmap(null);
        }
        CoreManager.getInstance().gc();
    }
}
