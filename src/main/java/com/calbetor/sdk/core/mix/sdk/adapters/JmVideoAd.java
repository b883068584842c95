package com.calbetor.sdk.core.mix.sdk.adapters;

import android.app.Activity;
import android.content.Intent;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;

/**
 * A cached JM video, full-screen or reward, that JmVideoActivity plays. Exactly one of the two
 * listeners is set; a reward video is the one with a reward listener.
 */
public final class JmVideoAd {
    /**
     * Hand-off to JmVideoActivity. Only one video can be pending, so a second show before the
     * activity starts replaces the first.
     */
    static JmVideoAd pending;

    final JmAdSlot adSlot;
    final AdCallbacks.FullVideoListener fullVideoListener;
    final AdCallbacks.RewardVideoListener rewardVideoListener;

    public JmVideoAd(JmAdSlot adSlot, AdCallbacks.FullVideoListener fullVideoListener,
                     AdCallbacks.RewardVideoListener rewardVideoListener) {
        this.adSlot = adSlot;
        this.fullVideoListener = fullVideoListener;
        this.rewardVideoListener = rewardVideoListener;
    }

    public void show(Activity activity) {
        // Set before the activity starts, because its onCreate reads and clears it.
        pending = this;
        activity.startActivity(new Intent(activity, JmVideoActivity.class));
    }
}
