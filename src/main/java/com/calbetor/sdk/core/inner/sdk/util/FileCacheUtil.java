package com.calbetor.sdk.core.inner.sdk.util;

import android.content.Context;

import com.calbetor.sdk.common.dynamic.util.MD5Util;

import java.io.File;

/**
 * Where a downloaded ad video lives: one file per URL in the app's cache folder "jm_video".
 */
public final class FileCacheUtil {

    public static String getCacheFilePath(Context context, String url) {
        // The external cache is preferred; when it is unavailable the internal cache dir is used,
        // so the path can change between calls.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File videoDir = new File(dir, "jm_video");
        videoDir.mkdirs();
        // The file name is the URL's MD5, so one URL always maps to one file within the same dir.
        return new File(videoDir, MD5Util.getMD5(url)).getAbsolutePath();
    }

    public static boolean isFileCached(Context context, String url) {
        // An empty file counts as not cached.
        return url != null && new File(getCacheFilePath(context, url)).length() > 0;
    }
}
