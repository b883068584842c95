package com.calbetor.sdk.core.inner.base.core.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.LruCache;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.ads.widget.gif.GifUtil;
import com.calbetor.sdk.common.ads.widget.gif.GifView;
import com.calbetor.sdk.common.dynamic.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import adserver.AdServerStandIn;

/** The SDK's image cache as the ad views use it: a download kept on disk, then memory and disk hits; GIF bytes. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheManagerTest extends SdkTestSupport {

    /** A creative URL on the stand-in, new for each test (the caches are static). */
    private static String url(String name) {
        return "http://" + AdServerStandIn.HOST + ":6800/files/" + name + "?n=" + System.nanoTime();
    }

    private static Object[] load(String url, boolean bytes) throws Exception {
        // An array because the lambda can only capture effectively final locals.
        final Object[] result = new Object[3];
        ImageCacheManager.OnImageLoadedListener listener = (bitmap, data, u, path) -> {
            result[0] = bitmap;
            result[1] = data;
            result[2] = path;
        };
        if (bytes) {
            ImageCacheManager.getInstance(RuntimeEnvironment.getApplication()).loadBytes(url, listener);
        } else {
            ImageCacheManager.getInstance(RuntimeEnvironment.getApplication()).loadImage(url, listener);
        }
        // The path is the done signal, since a failed load reports one too.
        SdkTestSupport.waitFor(() -> result[2] != null);
        assertNotNull("no callback for " + url, result[2]);
        return result;
    }

    @Test
    public void anImageIsDownloadedOnceKeptOnDiskAndDecodedAtSize() throws Exception {
        String url = url("banner.png");
        Object[] first = load(url, false);
        Bitmap bitmap = (Bitmap) first[0];
        // 64x32 is sampled to the 32x16 box of its short side.
        assertEquals(32, bitmap.getWidth());
        assertEquals(16, bitmap.getHeight());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/adserver/files/banner.png")),
                Files.readAllBytes(Paths.get((String) first[2])));

        // The second load is a memory hit: the same Bitmap and no new download.
        assertSame(bitmap, load(url, false)[0]);
        assertEquals(1, server.bodiesOf("/files/banner.png").size());

        // The memory cache counts the bitmap's bytes, not one entry.
        Field cache = ImageCacheManager.class.getDeclaredField("bitmapCache");
        cache.setAccessible(true);
        assertTrue(((LruCache<?, ?>) cache.get(null)).size() >= bitmap.getByteCount());

        Object[] missing = load(url("none.png"), false);
        // A failed download gives no bitmap and leaves no file at the path it reports.
        assertNull(missing[0]);
        assertFalse(new File((String) missing[2]).exists());
    }

    @Test
    public void aTallImageOnDiskIsDecodedWithoutTheServer() throws Exception {
        String url = url("tall.png");
        Bitmap tall = Bitmap.createBitmap(20, 90, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.GREEN);
        File dir = new File(ImageCacheManager.getInstance(app).cacheStore.cacheDir);
        dir.mkdirs();
        // The disk cache names files by the URL's MD5, so this file is found as if it had been
        // downloaded.
        try (FileOutputStream out = new FileOutputStream(new File(dir, MD5Util.getMD5(url)))) {
            tall.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Bitmap bitmap = (Bitmap) load(url, false)[0];
        assertNotNull(bitmap);
        // 20x90 is halved on both sides, giving 10x45.
        assertEquals(10, bitmap.getWidth());
        assertEquals(45, bitmap.getHeight());
        // No request to the server shows that the bitmap came from disk.
        assertTrue(server.bodiesOf("/files/tall.png").isEmpty());
    }

    @Test
    public void gifBytesArePlayedByTheGifViewOtherBytesDecoded() throws Exception {
        byte[] gif = (byte[]) load(url("anim.gif"), true)[1];
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/adserver/files/anim.gif")), gif);
        GifView view = new GifView(app);
        // adapterData returns null for GIF bytes and leaves them to the GifView.
        assertNull(GifUtil.adapterData(view, gif));
        view.setGifImage(gif);
        view.setShowGifWH(4, 4);
        Bitmap shown = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // The fixture's frame is red at this point.
        assertEquals(Color.RED, shown.getPixel(1, 1));

        Bitmap png = GifUtil.adapterData(view, (byte[]) load(url("banner.png"), true)[1]);
        // Other bytes are decoded at full size: 64 wide, not the 32 that loadImage gives.
        assertEquals(64, png.getWidth());
    }
}
