// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. The core's result sink for one interstitial zone.
package com.valdarix.jh.listenser;

import com.valdarix.jh.adapters.DAUInterstitialAdapter;

public interface DAUInterstitialCoreListener {
    void onReceiveAdSuccess(DAUInterstitialAdapter adapter);

    void onReceiveAdFailed(DAUInterstitialAdapter adapter, String error);

    void onShowAd(DAUInterstitialAdapter adapter);

    void onClickAd(DAUInterstitialAdapter adapter);

    void onCloseAd(DAUInterstitialAdapter adapter);
}
