package com.calbetor.sdk.core.mix.sdk;

import static com.calbetor.sdk.SdkTestSupport.newLog;
import static com.calbetor.sdk.SdkTestSupport.recorder;
import static com.calbetor.sdk.SdkTestSupport.settle;
import static com.calbetor.sdk.SdkTestSupport.slot;
import static com.calbetor.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.listener.JmInsertVideoListener;
import com.calbetor.sdk.common.ads.widget.TopBarLayout;
import com.calbetor.sdk.common.proxy.JMAD;
import com.calbetor.sdk.core.mix.net.threadpool.ThreadPoolManager;
import com.calbetor.sdk.core.mix.sdk.adapters.JmVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** JMAD.loadInsertVideo/showInsertVideo: the platform list, JM's preloaded full-screen video in its player, the state. */
@RunWith(RobolectricTestRunner.class)
public class InsertVideoAdTest extends SdkTestSupport {
    private Activity activity;
    private JMAD jmad;
    private final List<String> log = newLog();
    private JmInsertVideoListener listener;

    @Before
    public void setUp() throws Exception {
        // Clears the shared InsertVideoAd, so a previous test's load or cache does not carry over.
        InsertVideoAd.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        jmad = JMADManager.getInstance().create();
        listener = recorder(JmInsertVideoListener.class, log);
        // Every source plays what SplashAdLoaderTest.playing(3000) builds. The 3000 matches the
        // advance that ends playback below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> SplashAdLoaderTest.playing(3000));
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the player the ad started from the host Activity and gives its video a surface. */
    static ActivityController<JmVideoActivity> startPlayer(Activity host) {
        // The show starts JmVideoActivity by intent. Robolectric only records it, so the test
        // builds the activity from that intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(JmVideoActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<JmVideoActivity> player = Robolectric.buildActivity(JmVideoActivity.class, started).setup();
        SplashAdLoaderTest.giveSurface(player.get().getWindow().getDecorView());
        // 100 ms lets the player prepare and start on the surface.
        advance(100);
        return player;
    }

    /**
     * Depth-first search of the view tree for any view of the given type.
     */
    static boolean has(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void jmVideoIsCachedThenPlaysFullScreenAndClosesAtItsEnd() throws Exception {
        jmad.loadInsertVideo(activity, slot("jm_insert_video"), listener);
        waitFor(() -> !log.isEmpty());
        assertEquals(Arrays.asList("onVideoCached"), log);

        jmad.showInsertVideo(activity);
        ActivityController<JmVideoActivity> player = startPlayer(activity);
        assertFalse(has(player.get().getWindow().getDecorView(), TopBarLayout.class));
        assertEquals(Arrays.asList("onVideoCached", "onAdVideoStartPlay", "onDisplayAd"), log);

        // Advancing the clip's 3000 ms ends it and the player finishes itself. Complete and close
        // are logged by the time it is destroyed.
        advance(3000);
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
        assertEquals(Arrays.asList("onVideoCached", "onAdVideoStartPlay", "onDisplayAd", "onVideoComplete", "onCloseAd"), log);
        waitFor(() -> server.bodiesOf("/track/video_complete").size() == 1);
        // The ad is spent after closing: a second show starts no activity.
        jmad.showInsertVideo(activity);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSecondLoadWhileLoadingIsDroppedAndOnceCachedReportsTheCacheAgain() throws Exception {
        jmad.loadInsertVideo(activity, slot("jm_insert_video"), listener);
        // Made while the first is still loading: dropped, with no request and no callback of its
        // own.
        jmad.loadInsertVideo(activity, slot("jm_insert_video"), listener);
        waitFor(() -> !log.isEmpty());
        settle(300);
        // Once cached, a load reports onVideoCached again from the cache. There is one /adsdk body
        // in all.
        jmad.loadInsertVideo(activity, slot("jm_insert_video"), listener);
        assertEquals(Arrays.asList("onVideoCached", "onVideoCached"), log);
        assertEquals(1, server.bodiesOf("/adsdk").size());
    }

    @Test
    public void errorsLeaveNoLoadHangingAndUnservedPlatformsAreSkipped() throws Exception {
        // A two-platform chain; the log shows onAdReceive before onVideoCached.
        server.setReply("chain", "{\"code\":200,\"data\":{\"action\":1,\"ad_info\":{},\"3rd\":["
                + "{\"name\":\"TT\",\"value\":\"c\"},{\"name\":\"GDT\",\"value\":\"p\"}]}}");
        jmad.loadInsertVideo(activity, slot("chain"), listener);
        waitFor(() -> log.contains("onVideoCached"));
        assertEquals(Arrays.asList("onAdReceive", "onVideoCached"), log);
        jmad.showInsertVideo(activity);
        // Lets whatever the show posted run before the log is cleared.
        settle(300);

        log.clear();
        server.setReply("gdt", "{\"code\":200,\"data\":{\"action\":1,\"ad_info\":{},\"3rd\":["
                + "{\"name\":\"GDT\",\"value\":\"p\"},{\"name\":\"JM\",\"value\":\"\"}]}}");
        // With hasGDT off the load must still end in a callback rather than hang. The flag is
        // static, so finally restores it for later tests.
        AdManager.hasGDT = false;
        try {
            jmad.loadInsertVideo(activity, slot("gdt"), listener);
            waitFor(() -> !log.isEmpty());
        } finally {
            AdManager.hasGDT = true;
        }
        // A slot with no ad gives a different code. The three /adsdk bodies are chain, gdt and
        // this one.
        jmad.loadInsertVideo(activity, slot("nothing_here"), listener);
        waitFor(() -> log.size() == 2);
        assertEquals(Arrays.asList("onAdError(25346)", "onAdError(25344)"), log);
        assertEquals(3, server.bodiesOf("/adsdk").size());
    }

    @Test
    public void aLoadThatCannotStartIsReportedAndTheNextLoadGoesOut() throws Exception {
        // netPool is a private static reached by reflection. Finally puts the original back so
        // later loads get a working pool.
        Field pool = ThreadPoolManager.class.getDeclaredField("netPool");
        pool.setAccessible(true);
        Object before = pool.get(null);
        Constructor<ThreadPoolManager.ManagedExecutor> failing =
                ThreadPoolManager.ManagedExecutor.class.getDeclaredConstructor(int.class, int.class, long.class);
        failing.setAccessible(true);
        pool.set(null, failing.newInstance(0, 0, 0L)); // its executor cannot be built, so the request cannot start
        try {
            jmad.loadInsertVideo(activity, slot("jm_insert_video"), listener);
        } finally {
            pool.set(null, before);
        }
        // The failed start must not leave the ad marked as loading: this load goes out and caches.
        jmad.loadInsertVideo(activity, slot("jm_insert_video"), listener);
        waitFor(() -> log.size() == 2);
        assertEquals(Arrays.asList("onAdError(24576)", "onVideoCached"), log);
    }
}
