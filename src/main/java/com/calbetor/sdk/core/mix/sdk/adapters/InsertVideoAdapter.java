/*
 * Loads a full-screen video ad and forwards its events to an InsertVideoEventListener tagged "JM".
 * It also keeps two flags the rest of the program can read: whether the video is loaded and
 * whether it is playing. Once the video is ready, it wraps the slot and the load listener in a
 * JmVideoAd.
 */
package com.calbetor.sdk.core.mix.sdk.adapters;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.InsertVideoEventListener;

public final class InsertVideoAdapter extends AdController {

    public AdCallbacks adLoader;
    /**
     * True from onVideoPlayStart until an error, completion or close resets it.
     */
    public boolean videoPlaying;
    /**
     * Set in onVideoReady and never cleared in this class.
     */
    public boolean isLoaded;
    /**
     * Null until onVideoReady.
     */
    public JmVideoAd videoAd;

    public InsertVideoAdapter(JmAdSlot jmAdSlot, InsertVideoEventListener callback, AdRecord record) {
        try {
            SdkContext.init();
            adLoader = SdkContext.getAdCallbacks(Utils.getContext());
            startRecord(record, "JM");
            adLoader.load(jmAdSlot, new AdCallbacks.FullVideoListener() {

                @Override
                public void onAdError(AdError adError) {
                    // Cleared first so an error during playback does not leave the adapter
                    // reporting a playing video.
                    videoPlaying = false;
                    loadFailed();
                    LogUtil.d("InsertFullVideoAd onAdError:" + adError.getErrorMsg());
                    callback.onError(adError, "JM");
                }

                @Override
                public void onVideoReady() {
                    markLoaded();
                    isLoaded = true;
                    // Here this is the anonymous FullVideoListener, not the adapter, so JmVideoAd
                    // receives the same listener object the loader calls.
                    videoAd = new JmVideoAd(jmAdSlot, this, null);
                    callback.onVideoCached("JM");
                }

                @Override
                public void onVideoPlayStart() {
                    // Only the flag changes here. The caller is told of playback through
                    // onAdVideoStartPlay instead.
                    videoPlaying = true;
                }

                @Override
                public void onAdVideoStartPlay() {
                    callback.onVideoStart();
                }

                @Override
                public void onVideoComplete() {
                    videoPlaying = false;
                    callback.onVideoComplete();
                }

                @Override
                public void onDisplayAd() {
                    LogUtil.d("InsertFullVideoAd onDisplayAd");
                    callback.onExposure("JM");
                }

                @Override
                public void onClickAd() {
                    LogUtil.d("InsertFullVideoAd onClickAd");
                    callback.onClick("JM");
                }

                @Override
                public void onCloseAd() {
                    videoPlaying = false;
                    LogUtil.d("InsertFullVideoAd onCloseAd");
                    callback.onClose();
                }


            });


        } catch (Throwable e) {
            // Setup failures are reported as error info 24576 instead of leaving the constructor
            // as an exception.
            callback.onError(ErrorUtils.getErrorInfo(24576), "JM");
            e.printStackTrace();
        }
    }
}
