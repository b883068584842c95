package com.calbetor.sdk.core.mix.net.request;

import com.calbetor.sdk.common.ads.AdError;

/**
 * onGdtResult gets the reply text; onError gets the failure as an AdError.
 */
public interface UrlRequestCallback {

    void onGdtResult(String result);

    void onError(AdError error);
}
