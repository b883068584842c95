// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. The core's result sink for one video zone.
package com.valdarix.jh.listenser;

import com.valdarix.jh.adapters.DAUVideoAdapter;

public interface DAUVideoCoreListener {
    void onVideoLoaded(DAUVideoAdapter adapter);

    void onVideoFailedToLoad(DAUVideoAdapter adapter, String error);

    void onVideoStarted(DAUVideoAdapter adapter);

    void onVideoCompleted(DAUVideoAdapter adapter);

    void onVideoRewarded(DAUVideoAdapter adapter, String reward);

    void onVideoClosed(DAUVideoAdapter adapter);

    void onVideoClicked(DAUVideoAdapter adapter);
}
