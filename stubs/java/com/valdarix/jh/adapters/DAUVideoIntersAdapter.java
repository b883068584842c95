// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. Base of the interstitials that play a video.
package com.valdarix.jh.adapters;

import android.content.Context;

import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUInterstitialConfig;
import com.valdarix.jh.listenser.DAUInterstitialCoreListener;

public abstract class DAUVideoIntersAdapter extends DAUInterstitialAdapter {
    public DAUVideoIntersAdapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(ctx, config, adPlatConfig, coreListener);
    }
}
