package com.calbetor.sdk.core.inner.sdk.config;

/**
 * Common base of the listeners handed to the ad views (banner, splash).
 */
public interface AdViewConfig {
}
