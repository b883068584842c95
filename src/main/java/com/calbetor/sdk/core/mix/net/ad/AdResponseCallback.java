package com.calbetor.sdk.core.mix.net.ad;

import com.calbetor.sdk.common.ads.AdError;

/**
 * Result of one ad request: the parsed answer, or an AdError on failure.
 */
public interface AdResponseCallback {

    void onResponse(AdResponse response);

    void onError(AdError error);
}
