// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. The core's result sink for one banner zone.
package com.valdarix.jh.listenser;

import com.valdarix.jh.adapters.DAUBannerAdapter;

public interface DAUBannerCoreListener {
    void onReceiveAdSuccess(DAUBannerAdapter adapter);

    void onReceiveAdFailed(DAUBannerAdapter adapter, String error);

    void onShowAd(DAUBannerAdapter adapter);

    void onClickAd(DAUBannerAdapter adapter);

    void onCloseAd(DAUBannerAdapter adapter);
}
