/*
 * Requests ad data for a slot through AdLoadRequest. On success it updates the response's data map
 * according to its action before passing the response on. Errors go straight through to the
 * caller's AdResponseCallback, and process() starts the request.
 */
package com.calbetor.sdk.core.mix.sdk.ads.loader;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.core.mix.net.ad.AdLoadRequest;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.ad.AdResponseCallback;

public final class AdSlotLoader {
    public static void load(JmAdSlot adSlot, final AdResponseCallback callback) {
        new AdLoadRequest(adSlot, new ResultCallback() {
            @Override
            public void onResult(AdResponse adResp) {
                // action 0 replaces the stored data, action 1 adds to it
                switch (adResp.action) {
                    case 0: {
                        // Clears the map so only the new JSON remains; if dataJson is null the map
                        // ends up empty.
                        adResp.data.clear();
                        if (adResp.dataJson != null) {
                            // Stored under a single fixed key, so a later put replaces it.
                            adResp.data.put("", adResp.dataJson);
                        }
                    }
                    break;

                    // Other keys are kept; an action other than 0 or 1 leaves the map untouched.
                    case 1: {
                        if (adResp.dataJson != null) {
                            adResp.data.put("", adResp.dataJson);
                        }
                    }
                    break;
                }
                callback.onResponse(adResp);
            }

            @Override
            public void onError(AdError error) {
                callback.onError(error);
            }
        }).process();
    }

    /**
     * AdLoadRequest reports into this interface; load adapts it to AdResponseCallback.
     */
    public interface ResultCallback {
        void onResult(AdResponse response);
        void onError(AdError error);
    }
}
