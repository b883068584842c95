/*
 * Loads a full-screen interstitial video ad from the com.qq.e SDK and relays its ad and video
 * events to an InsertVideoEventListener. The constructor stores the listener, opens a record entry
 * and calls loadFullScreenAD. onADReceive then closes the entry, attaches mediaListener and
 * reports the load. mediaListener forwards only video start and completion to the stored listener
 * and logs the other playback events. Setup failures are reported once with ErrorUtils info 25348.
 */
package com.calbetor.sdk.core.mix.sdk.ads.adapters;

import android.app.Activity;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.InsertVideoEventListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public final class InterstitialVideoAdController extends AdController {
    /**
     * Kept in a field because mediaListener is an instance field and cannot see the constructor's
     * callback parameter.
     */
    InsertVideoEventListener listener;
    public UnifiedInterstitialAD interstitialAd;

    public InterstitialVideoAdController(Activity activity, String posId, final InsertVideoEventListener callback, AdRecord adRecord) {
        try {
            this.listener = callback;
            startRecord(adRecord, "GDT");
            interstitialAd = new UnifiedInterstitialAD(activity, posId, new UnifiedInterstitialADListener() {
                /**
                 * 加载成功
                 */
                @Override
                public void onADReceive() {
                    LogUtil.i("");
                    InterstitialVideoAdController.this.markLoaded();
                    // The media listener is attached only after a successful load, so playback
                    // events are observed only for a loaded ad.
                    interstitialAd.setMediaListener(mediaListener);
                    // The load is reported without a source tag, unlike the other events here.
                    callback.onAdLoaded();
                }

                @Override
                public void onADClicked() {
                    LogUtil.i("");
                    callback.onClick("GDT");
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    LogUtil.i("");
                    callback.onClose();
                }

                @Override
                public void onADExposure() {
                    LogUtil.i(" GdtInsertAd  onADExposure");
                    callback.onExposure("GDT");
                }

                @Override
                public void onNoAD(AdError error) {
                    LogUtil.i("");
                    // Closes the entry as failed (status -1) before forwarding the SDK code and
                    // message.
                    InterstitialVideoAdController.this.loadFailed();
                    callback.onError(new com.calbetor.sdk.common.ads.AdError(error.getErrorCode(), error.getErrorMsg()), "GDT");
                }

                @Override
                public void onADOpened() {
                    LogUtil.i("");
                }

                @Override
                public void onVideoCached() {
                    LogUtil.i(" GdtInsertAd  onVideoCached");
                    // Forwarded with the source tag; the record entry is not touched here.
                    callback.onVideoCached("GDT");

                }
            });
            // loadFullScreenAD, rather than loadAD, requests the full-screen form of the
            // interstitial.
            interstitialAd.loadFullScreenAD();
        } catch (Throwable e) {
            LogUtil.i(" GdtInsertAd  Exception");
            // Logs, then reports the fixed ErrorUtils 25348 error in place of the thrown
            // exception.
            callback.onError(ErrorUtils.getErrorInfo(25348), "GDT");
            e.printStackTrace();
        }
    }

    /**
     * Field initialisers run before the constructor body, so this object exists before listener is
     * assigned. It reads listener only when a video event arrives, and by then the constructor has
     * set it.
     */
    UnifiedInterstitialMediaListener mediaListener = new UnifiedInterstitialMediaListener() {
        @Override
        public void onVideoInit() {
            LogUtil.i(" GdtInsertAd  onVideoInit");
        }

        @Override
        public void onVideoLoading() {
            LogUtil.i(" GdtInsertAd  onVideoLoading");
        }

        @Override
        public void onVideoReady(long videoDuration) {
            LogUtil.i(" GdtInsertAd  onVideoReady");
        }

        @Override
        public void onVideoStart() {
            // Start and completion are the only playback events that reach the caller.
            listener.onVideoStart();
        }

        @Override
        public void onVideoPause() {
            LogUtil.i(" GdtInsertAd  onVideoPause");
        }

        @Override
        public void onVideoComplete() {
            LogUtil.i(" GdtInsertAd  onVideoComplete");
            listener.onVideoComplete();
        }

        @Override
        public void onVideoError(AdError adError) {
            // Video errors are logged only; neither the record nor the listener is told.
            LogUtil.i(" GdtInsertAd  onVideoError");
        }

        @Override
        public void onVideoPageOpen() {
            LogUtil.i(" GdtInsertAd  onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose() {
            LogUtil.i(" GdtInsertAd  onVideoPageClose");
        }
    };
}
