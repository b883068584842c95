package com.calbetor.sdk.core.mix.sdk.ads;

import com.calbetor.sdk.common.ads.AdError;

public interface AdEventListener2 {

    void onClick(String adUuid);

    void onClose();

    void onError(AdError adError, String adUuid);

    void onExposure(String adUuid);

    void onReceive(String adUuid);

}
