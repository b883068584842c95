package com.calbetor.sdk.core.mix.sdk.adapters;

import android.app.Activity;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmDownloadListener;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.RewardCallback;

/**
 * JM reward video: loads and caches the video through the JM SDK and plays it in JmVideoActivity.
 */
public final class JmRewardAd extends AdController {
    final JmAdSlot adSlot;
    RewardCallback listener;
    boolean videoCached;
    private final JmRewardAdListener rewardListener;

    public JmRewardAd(JmAdSlot adSlot, RewardCallback listener, AdRecord record, JmDownloadListener downloadListener) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.rewardListener = new JmRewardAdListener(this);
        // Opens this load's record entry under the platform name JM.
        startRecord(record, "JM");
    }

    public void loadAd() {
        try {
            SdkContext.init();
            SdkContext.getAdCallbacks(Utils.getContext()).load(adSlot, rewardListener);
        } catch (Throwable e) {
            listener.onError(ErrorUtils.getErrorInfo(24576), "JM");
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the video is in the cache; showAd plays from the cache.
     */
    public boolean isValid() {
        return videoCached;
    }

    public void showAd(Activity activity) {
        // No full-screen listener is passed, so JmVideoActivity treats this as a reward video and
        // shows the top bar.
        new JmVideoAd(adSlot, null, rewardListener).show(activity);
    }
}
