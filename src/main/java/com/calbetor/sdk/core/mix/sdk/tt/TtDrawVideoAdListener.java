package com.calbetor.sdk.core.mix.sdk.tt;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;

/**
 * Forwards the Pangle draw video's playback events.
 */
public final class TtDrawVideoAdListener implements TTNativeExpressAd.ExpressVideoAdListener {

    /**
     * The owner's listener receives every event below.
     */
    final TtDrawVideoAd owner;

    public TtDrawVideoAdListener(TtDrawVideoAd owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoLoad() {
        owner.listener.onVideoLoad();
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        // Pangle's errorCode and extraCode are not passed on: every video error reaches the
        // listener as the same fixed error info, reported as a render failure.
        owner.listener.onRenderFailed(ErrorUtils.getErrorInfo(16384));
    }

    @Override
    public void onVideoAdStartPlay() {
        owner.listener.onVideoStart();
    }

    @Override
    public void onVideoAdPaused() {
        owner.listener.onVideoPause();
    }

    @Override
    public void onVideoAdContinuePlay() {
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        owner.listener.onVideoProgress(current, duration);
    }

    @Override
    public void onVideoAdComplete() {
        owner.listener.onVideoComplete();
    }

    @Override
    public void onClickRetry() {
        owner.listener.onClickRetry();
    }
}
