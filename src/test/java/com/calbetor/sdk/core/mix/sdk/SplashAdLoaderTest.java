package com.calbetor.sdk.core.mix.sdk;

import static com.calbetor.sdk.SdkTestSupport.newLog;
import static com.calbetor.sdk.SdkTestSupport.settle;
import static com.calbetor.sdk.SdkTestSupport.slot;
import static com.calbetor.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.listener.JmSplashListener;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.proxy.ISplashAd;
import com.calbetor.sdk.common.proxy.JMAD;
import com.calbetor.sdk.core.inner.sdk.util.FileCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import adserver.AdServerStandIn;

/** JMAD.loadSplashAd: the server's platform list, JM's own splash with its two countdowns, timeouts, stop/resume. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdLoaderTest extends SdkTestSupport {
    private Activity activity;
    private FrameLayout container;
    private JMAD jmad;
    private final List<String> log = newLog();
    /**
     * The splash handed to onDisplayAd; the stop/resume test drives it directly.
     */
    private ISplashAd shown;

    private final JmSplashListener listener = new JmSplashListener() {
        @Override
        public void onRequestSuccess() {
            log.add("onRequestSuccess");
        }

        @Override
        public void onDisplayAd(ISplashAd splashAd) {
            shown = splashAd;
            log.add("onDisplayAd");
        }

        @Override
        public void onClickAd() {
            log.add("onClickAd");
        }

        @Override
        public void onCloseAd() {
            log.add("onCloseAd");
        }

        @Override
        public void onAdError(AdError adError) {
            log.add("onAdError(" + adError.getErrorCode() + ")");
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        jmad = JMADManager.getInstance().create();
    }

    private static void advance(long millis) {
        // Moves the main looper's clock and runs what was posted for that time, so the countdowns
        // follow this clock rather than real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void loadAndShow(String slotId) throws Exception {
        jmad.loadSplashAd(activity, slot(slotId), container, listener);
        // JM's splash view joins the container once its creative is in.
        waitFor(() -> container.getChildCount() > 0 && ((ViewGroup) container.getChildAt(0)).getChildCount() > 0);
        // Runs the main-looper posts that follow the view joining the container, so onDisplayAd is
        // logged before the tests assert.
        advance(600);
    }

    @Test
    public void pictureSplashShowsAndClosesWhenItsCountdownEnds() throws Exception {
        loadAndShow("jm_splash");
        assertEquals(Arrays.asList("onRequestSuccess", "onDisplayAd"), log);
        waitFor(() -> server.bodiesOf("/track/view").size() == 1 && server.bodiesOf("/track/show").size() == 1);
        assertEquals("slot=jm_splash", server.bodiesOf("/track/show").get(0));

        // After 600 + 4000 ms the picture splash is still up. After a further 1500 ms (6100 in
        // all) it has closed.
        advance(4000);
        assertEquals(2, log.size());
        advance(1500);
        assertEquals(Arrays.asList("onRequestSuccess", "onDisplayAd", "onCloseAd"), log);
    }

    @Test
    public void videoSplashPlaysAndClosesWhenItsSkipCountdownEnds() throws Exception {
        String video = "http://" + AdServerStandIn.HOST + ":6800/files/video.mp4";
        // The frame is registered at the path FileCacheUtil gives for the video URL; a different
        // path would leave the retriever with no frame.
        ShadowMediaMetadataRetriever.addFrame(FileCacheUtil.getCacheFilePath(activity, video), 1,
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // A 10000 ms video outlasts the 5000 ms advance below, so the close comes from the skip
        // countdown and not from the video's end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> playing(10000));
        loadAndShow("jm_splash_video");
        assertEquals(Arrays.asList("onRequestSuccess", "onDisplayAd"), log);
        // The video view gets its surface only here; the video_start track is awaited after it.
        giveSurface(container);
        advance(100);
        waitFor(() -> server.bodiesOf("/track/video_start").size() == 1);
        assertEquals("slot=jm_splash_video", server.bodiesOf("/track/video_start").get(0));

        advance(5000);
        assertEquals(Arrays.asList("onRequestSuccess", "onDisplayAd", "onCloseAd"), log);
    }

    /** A video of the given length that starts rendering as soon as it plays. */
    static ShadowMediaPlayer.MediaInfo playing(int millis) {
        // Duration as given, with no preparation delay.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(millis, 0);
        // Rendering starts 1 ms into playback, so the start is reported as soon as the player
        // runs.
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        return info;
    }

    /** Hands the video view's texture its surface, as the window would. */
    static void giveSurface(View view) {
        // Walks the whole tree depth-first; every TextureView found must already have its listener
        // set, or the call on it throws.
        if (view instanceof TextureView) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurface(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void resumeAfterStopClosesTheSplash() throws Exception {
        loadAndShow("jm_splash");
        // A resume without a stop before it leaves the splash open.
        shown.onResume();
        assertEquals(2, log.size());

        // A stop followed by a resume closes the splash.
        shown.onStop();
        shown.onResume();
        assertEquals(Arrays.asList("onRequestSuccess", "onDisplayAd", "onCloseAd"), log);
    }

    @Test
    public void noAnswerIn3SecondsTimesOutAndTheLateAnswerIsIgnored() throws Exception {
        // The stand-in records each request in its list before answering, so holding the list holds the answer.
        synchronized (server.received) {
            jmad.loadSplashAd(activity, slot("jm_splash"), container, listener);
            // At 2900 ms nothing has been reported; the further 100 ms reaches the 3000 ms limit
            // and brings 25345.
            advance(2900);
            assertTrue(log.isEmpty());
            advance(100);
        }
        assertEquals(Arrays.asList("onAdError(25345)"), log);
        // Once the block is left the held answer goes out; waiting for its record and settling
        // lets the late answer arrive.
        waitFor(() -> server.bodiesOf("/adsdk").size() == 1);
        settle(500);
        advance(1000);
        // The late answer adds no callback and no view.
        assertEquals(Arrays.asList("onAdError(25345)"), log);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void missingOrUnstartedSdksAreSkippedAndNoAdEndsWith25344() throws Exception {
        server.setReply("chain", "{\"code\":200,\"data\":{\"action\":1,\"ad_info\":{},\"3rd\":["
                + "{\"name\":\"TUIA\",\"value\":\"t\"},{\"name\":\"TT\",\"value\":\"c\"},{\"name\":\"GDT\",\"value\":\"p\"}]}}");
        // TUIA and TT are both marked unstarted, so both are skipped and GDT serves the first
        // load.
        AdManager.hasInitTuia = false;
        JMTTAdManagerHolder.sInit = false;
        try {
            jmad.loadSplashAd(activity, slot("chain"), container, listener);
            waitFor(() -> log.size() == 2);
            assertEquals(Arrays.asList("onRequestSuccess", "onDisplayAd"), log);

            log.clear();
            // With GDT missing as well, the load ends with 25346.
            AdManager.hasGDT = false;
            jmad.loadSplashAd(activity, slot("chain"), container, listener);
            waitFor(() -> !log.isEmpty());
        } finally {
            JMTTAdManagerHolder.sInit = true;
            AdManager.hasGDT = true;
        }
        assertEquals(Arrays.asList("onAdError(25346)"), log);

        log.clear();
        jmad.loadSplashAd(activity, slot("nothing_here"), container, listener);
        waitFor(() -> !log.isEmpty());
        assertEquals(Arrays.asList("onAdError(25344)"), log);
    }
}
