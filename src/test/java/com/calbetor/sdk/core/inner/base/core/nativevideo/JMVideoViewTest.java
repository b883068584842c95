package com.calbetor.sdk.core.inner.base.core.nativevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.JMBrowserActivity;
import com.calbetor.sdk.common.ads.listener.JmRewardVideoListener;
import com.calbetor.sdk.common.proxy.JMAD;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.mix.sdk.adapters.JmVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import adserver.AdServerStandIn;

/** The SDK's video view playing a cached reward video in the SDK's player: trackers, completion, a click, a failing video. */
@RunWith(RobolectricTestRunner.class)
public class JMVideoViewTest extends SdkTestSupport {
    /**
     * video_error must stay at zero pings on a good play. Every other event must be pinged once.
     */
    private static final String[] EVENTS = {"video_loaded", "video_start", "video_first_play", "video_mid_play",
            "video_third_play", "video_complete", "video_error"};
    private Activity activity;
    private final List<String> log = SdkTestSupport.newLog();

    @Before
    public void setUp() throws Exception {
        StringBuilder trackers = new StringBuilder();
        for (String event : EVENTS) {
            // Each event's tracker has its own path, so pings are counted per event.
            trackers.append(",\"").append(event).append("\":[\"http://127.0.0.1:6800/track/").append(event).append("\"]");
        }
        server.setReply("jm_reward", ("{\"code\":200,\"data\":{\"action\":2,\"3rd\":[{\"name\":\"JM\",\"value\":\"\"}],"
                + "\"ad_info\":{\"ad_type\":\"310\",\"ads\":[{\"mtype\":\"1\",\"creative_id\":\"v-1\","
                + "\"video\":\"http://127.0.0.1:6800/files/video.mp4\",\"video_cover_start\":\"http://127.0.0.1:6800/files/cover.png\","
                + "\"ad_action\":{\"action\":\"1\",\"link\":\"http://127.0.0.1:6800/landing/v\"}" + trackers
                + ",\"cm\":[\"http://127.0.0.1:6800/track/click?d=IT_CLK_PNT_DOWN_X,IT_CLK_PNT_DOWN_Y&u=IT_CLK_PNT_UP_X,IT_CLK_PNT_UP_Y\"]}]}}}")
                .replace("127.0.0.1", AdServerStandIn.HOST));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Loads and shows the reward video as the app does; returns the SDK's player with the surface given. */
    private JMVideoView play(ShadowMediaPlayer.MediaInfo media) throws Exception {
        JMAD ad = JMADManager.getInstance().create();
        ad.loadRewardVideo(activity, SdkTestSupport.slot("jm_reward"), SdkTestSupport.recorder(JmRewardVideoListener.class, log));
        SdkTestSupport.waitFor(() -> log.contains("onRewardVideoCached"));
        // The player opens the cached file, so media info or the exception is registered under its
        // local path.
        String file = SdkContext.getCacheManager().getLocalPath("http://" + AdServerStandIn.HOST + ":6800/files/video.mp4");
        if (media != null) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), media);
        } else {
            // With no media, opening the file throws, which drives the error path.
            ShadowMediaPlayer.addException(DataSource.toDataSource(file), new IOException("unplayable"));
        }
        ad.showRewardVideo(activity);
        // The reward activity is built by the test from the intent the show call started.
        JmVideoActivity player = Robolectric.buildActivity(JmVideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        JMVideoView view = find(player.getWindow().getDecorView());
        // Without an available surface the player never prepares.
        view.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        return view;
    }

    /**
     * Depth-first search of the view tree. Returns null when no JMVideoView is found.
     */
    private static JMVideoView find(View v) {
        if (v instanceof JMVideoView) {
            return (JMVideoView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            JMVideoView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private int pings(String event) {
        return server.bodiesOf("/track/" + event).size();
    }

    @Test
    public void aPlayedVideoSendsStartQuartilesAndCompleteOnce() throws Exception {
        // A 2000 ms video with rendering start at 10 ms.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(2000, 0);
        media.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        JMVideoView view = play(media);
        // The progress timer ticks every 300 ms of real time; the player's clock is the looper's.
        for (int i = 0; i < 10 && view.getState() != JMVideoAbstract.STATE_AUTO_COMPLETE; i++) {
            // At most 10 x 250 = 2500 ms of player time, past the 2000 ms end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            SdkTestSupport.settle(700);
        }
        // Each ping goes out on a worker thread: wait for all of them, then a while longer for any repeat.
        SdkTestSupport.waitFor(() -> Arrays.stream(EVENTS).allMatch(event -> event.equals("video_error") || pings(event) > 0));
        SdkTestSupport.settle(500);

        assertEquals(JMVideoAbstract.STATE_AUTO_COMPLETE, view.getState());
        // Audio focus lost for a moment after the end does not play the video again.
        view.onAudioFocusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        view.onAudioFocusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(JMVideoAbstract.STATE_AUTO_COMPLETE, view.getState());
        // Exactly one ping per event proves no quartile or completion is sent twice.
        for (String event : EVENTS) {
            assertEquals(event, event.equals("video_error") ? 0 : 1, pings(event));
        }
        assertTrue(log.toString(), log.contains("onDisplayAd") && log.contains("onVideoComplete") && log.contains("onReward"));

        // Down at (10, 20), up at (12, 22) fill the click URL as d=10.0,20.0&u=12.0,22.0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 22, 0));
        SdkTestSupport.waitFor(() -> pings("click") == 1);
        assertEquals("d=10.0,20.0&u=12.0,22.0", server.bodiesOf("/track/click").get(0));
        assertTrue(log.toString(), log.contains("onClickAd"));
        // The click opens the landing page, started from the application context.
        assertEquals(JMBrowserActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVideoThatCannotPlayIsReported() throws Exception {
        JMVideoView view = play(null);
        SdkTestSupport.waitFor(() -> pings("video_error") == 1);

        assertEquals(JMVideoAbstract.STATE_ERROR, view.getState());
        // The IOException is reported to the listener as error code 16384. No start tracker goes
        // out.
        assertTrue(log.toString(), log.contains("onAdError(16384)"));
        assertEquals(0, pings("video_start"));
    }

    @Test
    public void aVideoStartedFullscreenDirectlyWithoutAnAdPrepares() {
        // No ad entity is set. Only reaching the preparing state is checked.
        JMVideoAbstract.startFullscreenDirectly(activity, JMVideoView.class, "http://" + AdServerStandIn.HOST + ":6800/files/video.mp4", "");
        assertEquals(JMVideoAbstract.STATE_PREPARING, find(activity.getWindow().getDecorView()).getState());
    }
}
