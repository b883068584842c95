/*
 * Shows a banner ad from the com.qq.e SDK inside a holder view and reports its events to a
 * BannerCallback tagged "GDT". The constructor opens a record entry, puts a fresh JMView into the
 * holder, creates the UnifiedBannerView with a listener, starts the load and then places the
 * banner in the JMView. On receive the record entry is closed; on exposure the view geometry is
 * copied and on click the touch points, each before the event is forwarded. Any exception during
 * setup is reported once through onError with ErrorUtils info 25348.
 */
package com.calbetor.sdk.core.mix.sdk.ads.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.calbetor.sdk.common.ads.JMView;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.BannerCallback;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public final class BannerAdController extends AdController {
    private JMView container;
    /**
     * The SDK banner view, added as the only child of container.
     */
    public UnifiedBannerView bannerAd;

    public BannerAdController(final Activity activity, String posId, final ViewGroup holder, JmAdSlot adSlot, final BannerCallback callback, AdRecord adRecord) {
        try {
            // Runs before the listener is created so that markLoaded in onADReceive has an entry
            // to update.
            startRecord(adRecord, "GDT");
            container = attachView(activity, holder);
            bannerAd = new UnifiedBannerView(activity, posId, new UnifiedBannerADListener() {

                /**
                 *
                 * gdt回调
                 */
                @Override
                public void onADReceive() {
                    // Closes the record entry opened in the constructor before the caller hears of
                    // the ad.
                    BannerAdController.this.markLoaded();
                    callback.onReceive("GDT");
                }

                /**
                 *
                 * gdt回调
                 */
                @Override
                public void onADLeftApplication() {
                }

                /**
                 *
                 * gdt回调
                 */
                @Override
                public void onADClosed() {
                    callback.onClose();
                }

                /**
                 *
                 * gdt回调
                 */
                @Override
                public void onADExposure() {
                    // Location is captured before forwarding, so the record holds the geometry at
                    // exposure time.
                    BannerAdController.this.captureLocation();
                    callback.onExposure("GDT");
                }

                /**
                 *
                 * gdt回调
                 */
                @Override
                public void onADClicked() {
                    // The JMView tracked the touches; copying them here ties them to this click.
                    BannerAdController.this.captureTouch();
                    callback.onClick("GDT");
                }

                /**
                 *gdt回调
                 */
                @Override
                public void onNoAD(AdError error) {
                    // Wraps the SDK error code and message in the project's own AdError type.
                    callback.onError(new com.calbetor.sdk.common.ads.AdError(error.getErrorCode(), error.getErrorMsg()), "GDT");
                }
                
                /**
                 *gdt回调
                 */
                @Override
                public void onADOpenOverlay() {
                }
                
                /**
                 *gdt回调
                 */
                @Override
                public void onADCloseOverlay() {
                }
            });
            // Sets the banner's refresh interval from the slot's bannerCycleTime.
            bannerAd.setRefresh(adSlot.bannerCycleTime);
            bannerAd.loadAD();
            // Clearing the container first leaves the banner as its only child.
            container.removeAllViews();
            container.addView(bannerAd);
        } catch (Throwable e) {
            // Catching Throwable covers errors raised by SDK classes as well. It reports a fixed
            // error from ErrorUtils 25348 instead of any SDK code.
            callback.onError(ErrorUtils.getErrorInfo(25348), "GDT");
            e.printStackTrace();
        }
    }
}
