package com.calbetor.sdk.core.inner.sdk.ads.nativead;

import java.util.List;

/**
 * A loaded native express ad: its items, and render() to fill the first.
 */
public interface NativeAdListener {
    List<AdItem> getItems();

    /**
     * Fills the first item only; later items in getItems are left as they are.
     */
    void render();
}
