/*
 * Receives the slot-config result for a SplashAdLoader and acts only while the loader's loadDone
 * flag is false. Both outcomes clear everything queued on the loader's handler and stamp the
 * response time. A response is stored on the loader and passed to loadPlatform, while an error is
 * reported and sent to the splash listener.
 */
package com.calbetor.sdk.core.mix.sdk;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.ad.AdResponseCallback;
import com.calbetor.sdk.core.mix.net.report.EventReporter;

public final class SplashAdLoadCallback implements AdResponseCallback {
    private final SplashAdLoader loader;

    public SplashAdLoadCallback(SplashAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(AdResponse response) {
        // Once loadDone is true the load has ended elsewhere, so a late result is dropped.
        if (!loader.loadDone.get()) {
            if (loader.handler != null) {
                // Removes everything posted on the loader's handler, so nothing queued there runs
                // after the result.
                loader.handler.removeCallbacksAndMessages(null);
            }
            loader.adResponse = response;
            loader.adRecord.responseTime = System.currentTimeMillis();
            loader.loadPlatform(loader.adResponse);
        }
    }

    @Override
    public void onError(AdError error) {
        if (!loader.loadDone.get()) {
            if (loader.handler != null) {
                loader.handler.removeCallbacksAndMessages(null);
            }
            loader.adRecord.responseTime = System.currentTimeMillis();
            EventReporter.reportAdEvent(loader.adSlot.slotId, 2, "JM");
            // Called on the thread that delivers the result, not posted through the UI handler as
            // the loader's own error paths are.
            if (loader.splashListener != null)
                loader.splashListener.onAdError(error);
        }
    }
}
