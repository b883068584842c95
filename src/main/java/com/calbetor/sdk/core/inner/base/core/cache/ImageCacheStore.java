/*
 * Keeps images for URLs in two layers: memory caches passed in by the caller, and files under
 * cacheDir named by the MD5 of the URL. When both miss, it fetches them over HTTP. A download
 * streams into a .tmp file and renames it to the final name only when it holds data. The result is
 * then read back through getBitmap or getBytes, so the memory cache is filled from the saved file.
 * Bitmap reads decode the file with a sample size from calculateInSampleSize, while byte reads
 * return the file as is. cacheDir must be set before any call, since every path is built from it.
 */
package com.calbetor.sdk.core.inner.base.core.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.calbetor.sdk.common.dynamic.util.FileUtil;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.MD5Util;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public final class ImageCacheStore {

    private LruCache<String, Bitmap> bitmapCache;
    private LruCache<String, byte[]> byteCache;

    /**
     * Root of every cache path: files are cacheDir/md5(url), with a .tmp suffix while downloading.
     */
    public String cacheDir = "";

    /**
     * The caches are kept by reference, so entries stored here are seen by every other holder of
     * the same cache objects.
     */
    public ImageCacheStore(LruCache<String, Bitmap> bitmapCache, LruCache<String, byte[]> byteCache) {
        this.bitmapCache = bitmapCache;
        this.byteCache = byteCache;
    }

    /**
     * 下载图片
     */
    public final Bitmap downloadBitmap(String imageUrl) {
        HttpURLConnection urlConnection;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        File tempFile = null;
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connect and read timeouts are 25 seconds each; a timeout arrives as an IOException
            // and ends in a null return.
            urlConnection.setConnectTimeout(1000 * 25);
            urlConnection.setReadTimeout(1000 * 25);
            inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                // 保存文件
                String md5 = MD5Util.getMD5(imageUrl);
                String dir = cacheDir;
                File f = new File(dir);
                if (!f.exists()) {
                    boolean is = f.mkdirs();
                    LogUtil.d("file mkdirs:" + is);
                }
                // Writing under a .tmp name first means a partly downloaded body is never read as
                // a cached image under the final name.
                fos = new FileOutputStream(dir + '/' + md5 + ".tmp");
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                // The channel size is the number of bytes written; it is used to drop an empty
                // response rather than cache a zero-length file.
                long count = fos.getChannel().size();
                tempFile = new File(dir + '/' + md5 + ".tmp");
                if (count <= 0) {
                    if (tempFile.exists()) {
                        boolean del = tempFile.delete();
                        LogUtil.d("delete:" + del);
                    }
                } else {
                    if (tempFile.exists()) {
                        File file = new File(dir + '/' + md5);
                        // The rename result is only logged; getBitmap below reads the final name
                        // either way and returns null if no file is there.
                        boolean ok = tempFile.renameTo(file);
                        LogUtil.d("rename:" + ok);
                        LogUtil.d("read file to cache:" + file.getAbsolutePath());
                        // Reading back through getBitmap decodes the saved file with subsampling
                        // and already puts it into bitmapCache, so the put below stores the same
                        // entry again.
                        bitmap = getBitmap(imageUrl);
                        if (bitmap != null) {
                            bitmapCache.put(imageUrl, bitmap);
                        }
                    } else {
                        bitmap = null;
                    }
                }
                inputStream.close();
                urlConnection.disconnect();
                fos.close();

                return bitmap;
            }
        } catch (IOException e) {
            // The temp file is removed only if tempFile was already set, and the method then falls
            // through to return null.
            e.printStackTrace();
            if (tempFile != null && tempFile.exists()) {
                boolean del = tempFile.delete();
                LogUtil.d("delete:" + del);
            }
        } finally {
            // The streams are closed again here to cover the exception path; closing an already
            // closed stream has no effect.
            if (bitmap != null) System.gc();
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after an IOException, or when getInputStream returned null.
        return null;
    }

    /**
     * 下载图片
     */
    public final byte[] downloadBytes(String imageUrl) {

        InputStream inputStream = null;
        // Starting from an empty array means an empty response returns a zero-length array, while
        // an exception returns null.
        byte[] bytes = new byte[0];
        FileOutputStream fos = null;
        File tempFile = null;
        try {
            URL location = new URL(imageUrl);
            URLConnection uc;

            // The scheme is chosen by prefix only. Both branches follow redirects and use
            // 100-second connect and read timeouts.
            if (imageUrl.startsWith("https")) {
                LogUtil.d("---https:---" + imageUrl);
                uc = (HttpsURLConnection) location.openConnection();
                ((HttpsURLConnection) uc).setInstanceFollowRedirects(true);
                uc.setConnectTimeout(1000 * 100);
                uc.setReadTimeout(1000 * 100);
            } else {
                LogUtil.d("---http:---" + imageUrl);
                uc = (HttpURLConnection) location.openConnection();
                ((HttpURLConnection) uc).setInstanceFollowRedirects(true);
                uc.setConnectTimeout(1000 * 100);
                uc.setReadTimeout(1000 * 100);
            }
            inputStream = uc.getInputStream();
            // The catch below takes any Exception, so a null stream ends like any other failure:
            // the temp file is cleaned and null is returned.
            if (inputStream == null) {
                throw new RuntimeException("stream is null");
            }
            String md5 = MD5Util.getMD5(imageUrl);
            String dir = cacheDir;
            File f = new File(dir);
            if (!f.exists()) {
                boolean is = f.mkdirs();
                LogUtil.d("mkdirs" + is);
            }
            fos = new FileOutputStream(dir + '/' + md5 + ".tmp");
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            long count = fos.getChannel().size();
            tempFile = new File(dir + '/' + md5 + ".tmp");
            if (count <= 0) {
                if (tempFile.exists()) {
                    boolean del = tempFile.delete();
                    LogUtil.d("delete:" + del);
                }
            } else {
                if (tempFile.exists()) {
                    File file = new File(dir + '/' + md5);
                    boolean ok = tempFile.renameTo(file);
                    LogUtil.d("rename:" + ok);
                    LogUtil.d("read file to cache:" + file.getAbsolutePath());
                    // getBytes reads the renamed file from disk and already caches it, so this put
                    // repeats the entry.
                    bytes = getBytes(imageUrl);
                    byteCache.put(imageUrl, bytes);
                }
            }
            inputStream.close();
            ((HttpURLConnection) uc).disconnect();
            fos.close();

            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            if (tempFile != null && tempFile.exists()) {
                boolean del = tempFile.delete();
                LogUtil.d("delete:" + del);
            }
        } finally {
            if (bytes != null) System.gc();
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final Bitmap getBitmap(String url) {
        // 获取本地缓存，先从ROM中获取，然后从硬盘中获取
        Bitmap bitmap = null;
        // Only the memory lookup holds the cache lock; the disk read and the put after a miss do
        // not, so two threads missing at once may each read the file.
        synchronized (bitmapCache) {
            // 从缓存中获取图片
            bitmap = bitmapCache.get(url);
            if (bitmap != null) {
                // 缓存命中
                LogUtil.d("rom cache get");
                return bitmap;
            }
        }
        LogUtil.d("rom no cache ");
        // 缓存没命中，从文件中读取
        bitmap = readBitmapFromDisk(url);
        if (bitmap != null) {
            // A disk hit is promoted into memory, so the next call skips decoding.
            bitmapCache.put(url, bitmap);
        }
        return bitmap;
    }

    /**
     * 获取图片
     */
    public final byte[] getBytes(String url) {
        // 获取本地缓存，先从ROM中获取，然后从硬盘中获取
        byte[] bytes = null;
        LogUtil.d("rom cache get");
        // 从缓存中获取图片
        synchronized (byteCache) {
            // Same two-level lookup as getBitmap. The array returned is the cached object itself,
            // so a caller that changes it changes the cached copy.
            bytes = byteCache.get(url);
            if (bytes != null) {
                return bytes;
            }
        }
        LogUtil.d("rom no cache ");
        // 缓存没命中，从文件中读取
        bytes = readBytesFromDisk(url);
        if (bytes != null) {
            byteCache.put(url, bytes);
        }
        return bytes;
    }

    /**
     * 从硬盘读取图片
     */
    private Bitmap readBitmapFromDisk(String url) {
        // 根据image的URL的MD5值获取图片文件
        Bitmap bitmap = null;
        // The name is the MD5 of the URL with no extension, the same name that downloads rename
        // their temp file to.
        String md5 = MD5Util.getMD5(url);
        String path = cacheDir + "/" + md5;
        LogUtil.d("cache file path :" + path);

        File file = null;
        try {

            file = new File(path);
            if (!file.exists()) {
                LogUtil.d(" no file !");
                return bitmap;
            }

            FileInputStream is = new FileInputStream(path);
            // The whole file is read into memory once and decoded twice from that array: first for
            // bounds only, then for pixels.
            byte[] bytes = readStream(is);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, BitmapFactory returns no bitmap but fills outWidth and
            // outHeight.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int height = options.outHeight;
            int width = options.outWidth;
            // Target box: the short side wide, and that short side divided by the rounded aspect
            // ratio (at least 1, so an image over twice as tall as wide gets a square box) high.
            // For 400x200: target 200x100, and calculateInSampleSize gives 2, so the image
            // decodes at 200x100.
            int shortSide = Math.min(width, height);
            // 计算缩放比
            options.inSampleSize = calculateInSampleSize(options, shortSide, shortSide / Math.max(1, Math.round((float) width / (float) height)));
            // 完整读入
            options.inJustDecodeBounds = false;
            // Second pass decodes the full image at the chosen sample size. Any failure leaves bitmap
            // null, and null is returned.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            is.close();

        } catch (Exception e) {
            // 由于不存在图片或者读取图片出现异常，bitmap为null
        }

        // A missing file, a read failure and an undecodable image all end here with null.
        if (bitmap == null) {
            LogUtil.d("file no cache");
        }
        return bitmap;
    }

    /**
     * 从硬盘读取图片
     */
    private byte[] readBytesFromDisk(String url) {
        // 根据image的URL的MD5值获取图片文件
        byte[] data = null;
        String md5 = MD5Util.getMD5(url);
        String path = cacheDir + "/" + md5;
        LogUtil.d("cache file:" + path);

        File file = null;
        try {

            file = new File(path);
            if (!file.exists()) {
                return data;
            }

            FileInputStream is = new FileInputStream(path);
            // The content is returned exactly, without decoding, so any file under the MD5 name is
            // returned even if it is not an image.
            byte[] bytes = readStream(is);
            is.close();
            data = bytes;
            LogUtil.d("file cache get");

        } catch (Exception e) {
            // 由于不存在图片或者读取图片出现异常，data为null
        }

        if (data == null) {
            LogUtil.d("file no cache");
        }
        return data;
    }

    /**
     * 读取输入流字节数组
     *
     * @param is 输入流
     * @return 字节数组
     */
    private static byte[] readStream(InputStream is) {
        // Copies in 1 KB chunks. An IOException part way stops the copy and returns the bytes read
        // so far, so the result is never null.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.close(os, is);
        }
        return os.toByteArray();
    }

    /**
     * Returns 1 when the image fits the requested box. Otherwise it starts from the smaller
     * rounded ratio and raises it until the decoded pixel count is at most twice
     * reqWidth*reqHeight. For a 1000x300 file, readBitmapFromDisk asks for 300x100: the ratios are
     * round(3.0)=3 and round(3.33)=3, so the value is 3. Then 300000/9 is about 33333, under the
     * cap of 60000, so 3 stands.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = Math.min(heightRatio, widthRatio);
            final float totalPixels = width * height;

            // 完整图片可以填充的最大像素
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // 如果完整图片大于最大像素，则调大供sample的倍数
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }

        }
        return inSampleSize;
    }

}
