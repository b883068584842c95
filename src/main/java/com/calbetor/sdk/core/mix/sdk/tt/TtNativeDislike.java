package com.calbetor.sdk.core.mix.sdk.tt;

import com.bytedance.sdk.openadsdk.TTAdDislike;

/**
 * Closes the Pangle native express ad when the user dislikes it.
 */
public final class TtNativeDislike implements TTAdDislike.DislikeInteractionCallback {

    final TtNativeAd owner;

    public TtNativeDislike(TtNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int position, String value) {
        // The ad's views leave the container before the listener is told of the close.
        owner.container.removeAllViews();
        owner.listener.onClose();
    }

    @Override
    public void onCancel() {
    }
}
