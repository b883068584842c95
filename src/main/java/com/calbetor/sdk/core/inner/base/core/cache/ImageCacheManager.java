/*
 * Loads images by URL off the main thread and hands them to a listener, either as a decoded Bitmap
 * or as raw bytes. A single instance is made on the first getInstance call. It owns an
 * ImageCacheStore built over two static memory caches and a folder named imageCache inside the
 * app's external cache directory. Each load first asks the store for a memory or disk copy, and
 * only downloads through the store when both miss; the store then writes the file and fills the
 * cache. While a URL is in flight, a second call for it is dropped and gets no callback at all.
 */
package com.calbetor.sdk.core.inner.base.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.MD5Util;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class ImageCacheManager {
    /**
     * 加载完成的监听器
     */
    public interface OnImageLoadedListener {
        /**
         * 加载完成的回调
         *
         * @param url    原始网址
         * @param cachePath   缓存文件路径
         */
        void onImageLoaded(Bitmap bitmap, byte[] bytes, String url, String cachePath);
    }
    /**
     * Shared by loadImage and loadBytes, so a bitmap load and a byte load of the same URL also
     * block each other until the first one is delivered.
     */
    private Set<String> loadingUrls; // 正在获取图片的URL

    private static LruCache<String, Bitmap> bitmapCache;
    private static LruCache<String, byte[]> byteCache;

    private static ImageCacheManager instance = null;
    private static Map<String, Long> urlTimestamps;
    /**
     * The store's cacheDir is assigned right after the store is built in the constructor, so it
     * holds the real directory before getInstance returns.
     */
    public ImageCacheStore cacheStore;

    /**
     * Requires context.getExternalCacheDir() to return a directory; all cache files go under that
     * path plus /imageCache.
     */
    private ImageCacheManager(Context context) {
        String cacheDir = context.getExternalCacheDir().getPath();
        cacheDir = cacheDir + File.separator + "imageCache";
        // Worker threads and the main thread both change it, so it is synchronized.
        loadingUrls = Collections.synchronizedSet(new HashSet<String>());
        if (bitmapCache == null) {
            // Both caches are static and created only once, so every store shares them. sizeOf
            // counts bytes, so each cache holds at most one tenth of maxMemory.
            int size = (int) Runtime.getRuntime().maxMemory() / 10;
            LogUtil.d("---cache size:" + size);
            bitmapCache = new LruCache<String, Bitmap>(size) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // getByteCount is the pixel memory, so a 200x100 ARGB_8888 bitmap counts 80000
                    // bytes against the budget.
                    return value.getByteCount();
                }
            };
        }
        if (urlTimestamps == null) {
            urlTimestamps = new HashMap<String, Long>();
        }
        if (byteCache == null) {
            // Same budget as the bitmap cache, counted by array length: with maxMemory at
            // 268435456 bytes the cache may hold 26843545 bytes of arrays.
            int size = (int) Runtime.getRuntime().maxMemory() / 10;
            LogUtil.d("---cache size:" + size);
            byteCache = new LruCache<String, byte[]>(size) {
                @Override
                protected int sizeOf(String key, byte[] value) {
                    return value.length;
                }
            };
        }

        cacheStore = new ImageCacheStore(bitmapCache, byteCache);

        cacheStore.cacheDir = cacheDir;
    }

    /**
     * Only the context of the first call decides the cache directory; later contexts are ignored.
     */
    public static ImageCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                if (instance == null) {
                    instance = new ImageCacheManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片
     */
    public final void loadImage(final String url, final OnImageLoadedListener listener) {
        /**
         * 开启异步下载图片的任务
         */
        if (loadingUrls.contains(url)) {
            // 正在获取图片，不再获取
            return;
        }
        // 检测重复加载
        if (!TextUtils.isEmpty(url)) {
            // Marked as in progress before the task is posted, so a second call for the URL is
            // dropped even before the first task starts.
            loadingUrls.add(url);
            // doInBackground runs on a new cached thread pool made for this one task, and
            // onPostExecute runs on the main thread, so the listener is called there.
            new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... params) {
                    // getBitmap checks memory and then the file named by the URL's MD5. Only when
                    // both miss is the network used, and downloadBitmap stores the result itself.
                    Bitmap bitmap = cacheStore.getBitmap(url);
                    if (bitmap != null) {
                        if (listener != null) {
                            LogUtil.d("local cache get");
                            loadingUrls.remove(url);
                        }
                    } else {
                        LogUtil.d("load net get:" + params[0]);
                        bitmap = cacheStore.downloadBitmap(params[0]);
                    }
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap imageData) {
                    super.onPostExecute(imageData);
                    if (listener != null) {
                        // cachePath is rebuilt with the same MD5 naming the store uses, so it is
                        // reported even when the download failed and no file exists; in that case
                        // the bitmap passed is null.
                        String md5 = MD5Util.getMD5(url);
                        String cachePath = cacheStore.cacheDir + "/" + md5;
                        listener.onImageLoaded(imageData, null, url, cachePath);
                    }
                    // The URL is cleared only after the callback, so if the listener calls
                    // loadImage for the same URL from inside onImageLoaded, that call is ignored.
                    loadingUrls.remove(url);
                }
            }.executeOnExecutor(Executors.newCachedThreadPool(), url);
        }
    }

    /**
     * 加载图片
     */
    public final void loadBytes(final String url, final OnImageLoadedListener listener) {
        if (loadingUrls.contains(url)) {
            // 正在获取图片，不再获取
            return;
        }
        // 检测重复加载
        if (!TextUtils.isEmpty(url)) {
            // 先获取本地缓存，有则直接显示；无则从网络获取
            loadingUrls.add(url);
            new AsyncTask<String, Void, byte[]>() {
                @Override
                protected byte[] doInBackground(String... params) {
                    // Same flow as loadImage, but through the byte cache, so the listener receives
                    // the file content undecoded.
                    byte[] bytes = cacheStore.getBytes(url);
                    if (bytes != null) {
                        if (listener != null) {
                            LogUtil.d("local cache get");
                            loadingUrls.remove(url);
                        }
                    } else {
                        LogUtil.d("load file from net");
                        bytes = cacheStore.downloadBytes(params[0]);
                    }
                    return bytes;
                }

                @Override
                protected void onPostExecute(byte[] imageData) {
                    super.onPostExecute(imageData);
                    // Unlike loadImage, the URL is cleared before the callback, so the listener
                    // may start a new load of it from inside its callback.
                    loadingUrls.remove(url);
                    if (listener != null) {
                        String md5 = MD5Util.getMD5(url);
                        String cachePath = cacheStore.cacheDir + "/" + md5;
                        // imageData is null after a network or file error, and an empty array when
                        // the server sent no bytes.
                        listener.onImageLoaded(null,imageData, url, cachePath);
                    }
                }
            }.executeOnExecutor(Executors.newCachedThreadPool(), url);
        }
    }

    /**
     * 从缓存读取图片
     */
    public final Bitmap getCachedBitmap(final String url) {
        // Runs on the calling thread and may read and decode the disk file when the memory cache
        // misses.
        return cacheStore.getBitmap(url);
    }
}
