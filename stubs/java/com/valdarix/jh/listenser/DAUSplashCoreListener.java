// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. The core's result sink for one splash zone.
package com.valdarix.jh.listenser;

import com.valdarix.jh.adapters.DAUSplashAdapter;

public interface DAUSplashCoreListener {
    void onReceiveAdSuccess(DAUSplashAdapter adapter);

    void onReceiveAdFailed(DAUSplashAdapter adapter, String error);

    void onShowAd(DAUSplashAdapter adapter);

    void onClickAd(DAUSplashAdapter adapter);

    void onCloseAd(DAUSplashAdapter adapter);
}
