package com.calbetor.sdk.core.inner.base.core.nativevideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.core.inner.base.core.cache.ImageCacheManager;
import com.calbetor.sdk.core.inner.sdk.util.AdImageLoader;
import com.calbetor.sdk.core.inner.sdk.util.FileCacheUtil;
import com.calbetor.sdk.core.inner.sdk.util.parser.AdListParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

import adserver.AdServerStandIn;

/** Video creatives: the file cache AdImageLoader fills, and the first frame as a saved cover or a blurred thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class CoverImageLoaderTest extends SdkTestSupport {
    private final List<String> log = SdkTestSupport.newLog();

    private static String url(String name) {
        // The nanoTime query gives every call its own URL, so no file or bitmap cached by another
        // test answers for it.
        return "http://" + AdServerStandIn.HOST + ":6800/files/" + name + "?n=" + System.nanoTime();
    }

    private AdImageLoader.DownloadCallback recorder() {
        return SdkTestSupport.recorder(AdImageLoader.DownloadCallback.class, log);
    }

    /** Half black, half white: a blur leaves grey at the edge. */
    private static Bitmap frame() {
        // 40x20 frame: columns 0-19 black and 20-39 white, so pixel 19 is the last black one
        // beside the white half.
        Bitmap frame = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                frame.setPixel(x, y, Color.WHITE);
            }
        }
        return frame;
    }

    @Test
    public void aDownloadedVideoGivesItsFirstFrameAsASavedCover() throws Exception {
        String video = url("video.mp4");
        AdImageLoader.download(video, recorder());
        // The missing file has to fail, so the two downloads give exactly one success and one
        // failure.
        AdImageLoader.download(url("none.mp4"), recorder());
        SdkTestSupport.waitFor(() -> log.size() == 2);
        assertTrue(log.toString(), log.contains("onDownloadSuccess") && log.contains("onDownloadFailed"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/adserver/files/video.mp4")),
                Files.readAllBytes(Paths.get(FileCacheUtil.getCacheFilePath(app, video))));

        // The frame is registered under the cached file's path, not the URL, so the cover is read
        // from the downloaded copy.
        ShadowMediaMetadataRetriever.addFrame(FileCacheUtil.getCacheFilePath(app, video), 1L, frame());
        final Bitmap[] cover = new Bitmap[1];
        AdImageLoader.load(video, (u, bitmap) -> cover[0] = bitmap);
        SdkTestSupport.waitFor(() -> cover[0] != null);
        assertEquals(40, cover[0].getWidth());
        // Saved as a JPEG where the image cache finds it.
        Bitmap saved = ImageCacheManager.getInstance(app).getCachedBitmap(video);
        // The saved cover is 20x10, half the 40x20 frame in each direction.
        assertEquals(20, saved.getWidth());
        assertEquals(10, saved.getHeight());

        // A video that yields no frame still answers, with no cover.
        log.clear();
        AdImageLoader.load(url("noframe.mp4"), (u, bitmap) -> log.add("cover:" + bitmap));
        SdkTestSupport.waitFor(() -> !log.isEmpty());
        assertEquals("[cover:null]", log.toString());
    }

    @Test
    public void theVideoViewThumbnailIsTheBlurredFrameKeptInMemory() throws Exception {
        String video = url("thumb.mp4");
        // Here the frame is registered under the URL itself.
        ShadowMediaMetadataRetriever.addFrame(video, new HashMap<String, String>(), 1L, frame());
        AdEntity entity = AdListParser.parse("{\"ads\":[{\"video\":\"" + video + "\"}]}").getAdEntityList().get(0);
        JMVideoView view = new JMVideoView(app);
        view.setUp(video, "", 3);
        view.setAdEntity(entity);
        SdkTestSupport.waitFor(() -> CoverImageLoader.getInstance().getCachedBitmap(video) != null);

        // Pixel (19, 10) is black in the source frame. Any blur mixes in the white column next to
        // it, so it turns grey.
        int edge = CoverImageLoader.getInstance().getCachedBitmap(video).getPixel(19, 10);
        assertNotEquals(Color.BLACK, edge);
        assertNotEquals(Color.WHITE, edge);
        // The thumbnail is taken without putting the video into the file cache.
        assertFalse(FileCacheUtil.isFileCached(app, video));
    }
}
