package com.calbetor.sdk.core.inner;

/**
 * Frees memory once an ad view or the ad browser goes away.
 */
public final class CoreManager {
    private static final CoreManager instance = new CoreManager();

    public static CoreManager getInstance() {
        return instance;
    }

    public void gc() {
        // Only a hint; the runtime decides whether and when to collect.
        Runtime.getRuntime().gc();
    }
}
