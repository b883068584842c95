package com.calbetor.sdk.core.inner.sdk.tracking;

/**
 * Listener slot of a ClickTracker for failed reports; it has no callback.
 */
public interface ClickListener {
}
