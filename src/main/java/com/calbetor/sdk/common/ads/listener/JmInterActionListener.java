package com.calbetor.sdk.common.ads.listener;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.proxy.IInterAction;

/**
 * Interaction ad callbacks.
 */
public interface JmInterActionListener {
    void onReceiveAd(IInterAction interAction);

    void onDisplay();

    void onClose();

    /**
     * Named onError here, not onAdError as in the other listeners.
     */
    void onError(AdError adError);
}
