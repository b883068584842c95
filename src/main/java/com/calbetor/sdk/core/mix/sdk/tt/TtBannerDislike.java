package com.calbetor.sdk.core.mix.sdk.tt;

import com.bytedance.sdk.openadsdk.TTAdDislike;

/**
 * Closes the Pangle banner when the user dislikes it.
 */
public final class TtBannerDislike implements TTAdDislike.DislikeInteractionCallback {

    final TtBannerAd owner;

    public TtBannerDislike(TtBannerAd owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int position, String value) {
        // The view is removed before onClose, so the banner is already gone when the listener
        // hears of it.
        owner.container.removeAllViews();
        owner.listener.onClose();
    }

    @Override
    public void onCancel() {
    }
}
