package com.calbetor.sdk.core.mix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.JMBrowserActivity;
import com.calbetor.sdk.common.ads.biz.IJMFeedAd;
import com.calbetor.sdk.common.ads.listener.JmFeedNativeListener;
import com.calbetor.sdk.common.proxy.JMAD;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoAbstract;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoView;
import com.calbetor.sdk.core.inner.sdk.ads.MonitorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServerStandIn;

/** JMAD.loadFeedNative: the slot's JM creatives reach the listener as feed ads with their views. */
@RunWith(RobolectricTestRunner.class)
public class FeedNativeAdTest extends SdkTestSupport {
    private final List<String> log = SdkTestSupport.newLog();
    private final List<IJMFeedAd> feed = new ArrayList<>();
    private JMAD ad;
    private Activity activity;
    /**
     * Same host and port as the icon and landing URLs in the server's replies.
     */
    private static final String VIDEO = "http://" + AdServerStandIn.HOST + ":6800/files/video.mp4";

    private final JmFeedNativeListener listener = new JmFeedNativeListener() {
        @Override
        public void loadFeedNativeAd(List<IJMFeedAd> feedAds) {
            feed.addAll(feedAds);
            log.add("loadFeedNativeAd");
        }

        @Override
        public void onAdError(AdError adError) {
            log.add("onAdError(" + adError.getErrorCode() + ")");
        }
    };

    @Before
    public void setUp() throws Exception {
        ad = JMADManager.getInstance().create();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void load(String slotId) throws Exception {
        // Waits for the log to grow rather than be non-empty, so one listener serves several loads
        // in a row.
        int before = log.size();
        ad.loadFeedNative(activity, SdkTestSupport.slot(slotId), listener);
        SdkTestSupport.waitFor(() -> log.size() > before);
    }

    /**
     * A reply with action 2 and JM as the only platform, wrapping the given ads array.
     */
    private static String jmReply(String ads) {
        return "{\"code\":200,\"data\":{\"action\":2,\"3rd\":[{\"name\":\"JM\",\"value\":\"\"}],"
                + "\"ad_info\":{\"ad_type\":\"100\",\"ads\":" + ads + "}}}";
    }

    @Test
    public void handsEveryCreativeAsAFeedAdWhoseMonitorViewReportsExposureAndClick() throws Exception {
        // The server's stock reply for jm_feed holds two picture creatives.
        load("jm_feed");

        assertEquals(Arrays.asList("loadFeedNativeAd"), log);
        assertEquals(2, feed.size());
        IJMFeedAd first = feed.get(0);
        assertEquals("Sample ad", first.getJMTitle());
        assertEquals("Second sample ad", feed.get(1).getJMTitle());
        assertTrue(first.getJMContent().startsWith("A plain placeholder"));
        assertEquals("http://" + AdServerStandIn.HOST + ":6800/files/icon.png", first.getJMIconUrl());
        assertEquals(1, first.getJMImageUrls().size());
        assertEquals(1, first.getJmAdActionType());
        assertEquals(1, first.getJMAdType());
        assertEquals("4.5", first.getScore());
        assertEquals("120", first.getComments());
        // A picture creative has no video view; its MonitorView is what the host lays out.
        assertNull(first.getVideoView());

        MonitorView monitor = first.getMonitorView();
        FrameLayout item = new FrameLayout(activity);
        activity.setContentView(item);
        // Attaching the monitor to the activity's window with a real size is what sends the view
        // and show tracking.
        item.addView(monitor, new FrameLayout.LayoutParams(300, 100));
        SdkTestSupport.waitFor(() -> server.bodiesOf("/track/view").size() == 1 && server.bodiesOf("/track/show").size() == 1);
        assertEquals(1, server.bodiesOf("/track/view").size());
        assertEquals(1, server.bodiesOf("/track/show").size());
        // Exposure alone sends no click.
        assertTrue(server.bodiesOf("/track/click").isEmpty());

        long now = SystemClock.uptimeMillis();
        // Down at (10,20), up at (12,22) 50 ms later. The click URL carries both points as floats:
        // dx=10.0, dy=20.0, ux=12.0, uy=22.0.
        monitor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        monitor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 12, 22, 0));
        SdkTestSupport.waitFor(() -> server.bodiesOf("/track/click").size() == 1);
        assertTrue(server.bodiesOf("/track/click").get(0), server.bodiesOf("/track/click").get(0).contains("dx=10.0&dy=20.0&ux=12.0&uy=22.0"));
        // The click opens the landing page in JMBrowserActivity, with the URL inside the "bundle"
        // extra.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(JMBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://" + AdServerStandIn.HOST + ":6800/landing/jm_feed", browser.getBundleExtra("bundle").getString(JMBrowserActivity.URL));
    }

    @Test
    public void aVideoCreativeWithoutPicturesComesWithItsVideoViewAndApkInfo() throws Exception {
        server.setReply("jm_feed_video", jmReply("[{\"creative_id\":\"v1\",\"title\":\"Video\",\"app_star\":\"4\","
                + "\"video\":\"" + VIDEO + "\",\"ad_action\":{\"action\":\"2\","
                + "\"link\":\"http://" + AdServerStandIn.HOST + ":6800/files/app.apk\"},"
                + "\"apk_info\":{\"name\":\"Sample app\",\"pkg\":\"com.example.sampleapp\",\"size\":\"131\"}}]"));
        load("jm_feed_video");

        assertEquals(Arrays.asList("loadFeedNativeAd"), log);
        IJMFeedAd video = feed.get(0);
        assertNotNull(video.getVideoView());
        // The reverse of the picture case: a video creative comes with a video view and no
        // MonitorView.
        assertNull(video.getMonitorView());
        assertEquals("4", video.getStar());
        assertEquals(2, video.getJmAdActionType());
        assertEquals("com.example.sampleapp", video.getApkInfo().getPkg());
        assertEquals("131", video.getApkInfo().getSize());

        // Its player opens the video's URL or a file that is there, and plays what that source holds.
        JMVideoView view = video.getVideoView();
        String source = String.valueOf(view.jzDataSource.getCurrentUrl());
        assertTrue(source, source.equals(VIDEO) || new File(source).isFile());
        // A 3000 ms clip that reports rendering start 10 ms in, registered under the exact source
        // the player opens.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(3000, 0);
        media.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), media);
        activity.setContentView(view);
        view.startVideo();
        // Robolectric makes no surface of its own, so the listener is called by hand with a
        // 320x180 texture to let playback start.
        view.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        // Half a second covers prepare and the rendering-start info at 10 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(JMVideoAbstract.STATE_PLAYING, view.getState());
    }

    @Test
    public void anEmptyListIsNoAdAndABadCreativeAMaterialError() throws Exception {
        server.setReply("jm_empty", jmReply("[]"));
        // A number where a creative object is expected.
        server.setReply("jm_bad", jmReply("[1]"));
        // No ad_action and an empty pic list. The next reply has no ad_info at all. Both give the
        // same error as [1].
        server.setReply("jm_no_action", jmReply("[{\"creative_id\":\"x\",\"pic\":[]}]"));
        server.setReply("jm_no_info", "{\"code\":200,\"data\":{\"action\":2,\"3rd\":[{\"name\":\"JM\",\"value\":\"\"}]}}");
        load("jm_empty");
        load("jm_bad");
        load("jm_no_action");
        load("jm_no_info");

        // An empty ads list gives a different code from every malformed reply.
        assertEquals(Arrays.asList("onAdError(25344)", "onAdError(25600)", "onAdError(25600)", "onAdError(25600)"), log);
    }

    @Test
    public void closedGateAnswersAtOnceWithoutARequest() throws Exception {
        // Resetting closes the gate. The error is delivered inside loadFeedNative, before any
        // wait, and no /adsdk request goes out.
        SdkTestSupport.resetSdk();
        ad.loadFeedNative(activity, SdkTestSupport.slot("jm_feed"), listener);

        assertEquals(Arrays.asList("onAdError(25088)"), log);
        SdkTestSupport.settle(300);
        assertTrue(server.bodiesOf("/adsdk").isEmpty());
    }
}
