package com.calbetor.sdk.core.inner;

import android.content.Context;

import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.util.FileCacheUtil;

/**
 * The inner SDK's context: the Context handed in by the last getAdCallbacks/setContext (an Activity
 * for interstitials, which need its FragmentManager), else the application's; and the video file
 * cache that AdImageLoader fills.
 */
public final class SdkContext {
    private static Context context;

    public static void init() {
        // Keeps a context already set by setContext and fills one in only when none is set.
        if (context == null) {
            context = Utils.getContext();
        }
    }

    /**
     * After release, getContext falls back to the application context from Utils.
     */
    public static void release() {
        context = null;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context != null ? context : Utils.getContext();
    }

    public static AdCallbacks getAdCallbacks(Context ctx) {
        // Each call replaces the shared context, so the last caller's Context is used by all inner
        // SDK code.
        setContext(ctx);
        return new AdCallbacks();
    }

    public static VideoCache getCacheManager() {
        // Instances hold no state, so a new one per call is equivalent to a shared one.
        return new VideoCache();
    }

    public static VideoProxy getVideoProxy() {
        return new VideoProxy();
    }

    /** What a player opens for a video URL: the file AdImageLoader.download writes once it is there, else the URL. */
    public static final class VideoCache {
        public String getLocalPath(String url) {
            return getVideoProxy().getProxyUrl(url);
        }
    }

    /** What the player opens for a video URL: the cached file once downloaded, else the URL. */
    public static final class VideoProxy {
        public String getProxyUrl(String url) {
            // The cache is checked on every lookup, so a download that finishes later is picked up
            // on the next call.
            return FileCacheUtil.isFileCached(getContext(), url) ? FileCacheUtil.getCacheFilePath(getContext(), url) : url;
        }
    }
}
