package com.calbetor.sdk.core.mix.sdk;

import static com.calbetor.sdk.SdkTestSupport.newLog;
import static com.calbetor.sdk.SdkTestSupport.recorder;
import static com.calbetor.sdk.SdkTestSupport.settle;
import static com.calbetor.sdk.SdkTestSupport.slot;
import static com.calbetor.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.listener.JmRewardVideoListener;
import com.calbetor.sdk.common.ads.widget.TopBarLayout;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.proxy.JMAD;
import com.calbetor.sdk.core.mix.sdk.adapters.JmVideoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.List;

/** JMAD.loadRewardVideo/showRewardVideo: the platform list, JM's preloaded video in its player, the reward. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdManagerTest extends SdkTestSupport {
    private Activity activity;
    private JMAD jmad;
    private final List<String> log = newLog();
    private JmRewardVideoListener listener;

    @Before
    public void setUp() throws Exception {
        // The manager is a shared instance; clearing it stops a video cached by an earlier test
        // from answering this test's load.
        RewardVideoAdManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        jmad = JMADManager.getInstance().create();
        listener = recorder(JmRewardVideoListener.class, log);
        // Every player reports a 3000 ms video that starts rendering at once; the 2000 + 1500 ms
        // steps below depend on that length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> SplashAdLoaderTest.playing(3000));
    }

    private void loadJmReward() throws Exception {
        jmad.loadRewardVideo(activity, slot("jm_reward"), listener);
        waitFor(() -> log.contains("onRewardVideoCached"));
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onRewardVideoCached"), log);
        // Cleared so the show tests assert only the callbacks that come after the load.
        log.clear();
    }

    @Test
    public void jmVideoPlaysWithItsTopBarAndRewardsAtTheEnd() throws Exception {
        loadJmReward();
        jmad.showRewardVideo(activity);
        ActivityController<JmVideoActivity> player = InsertVideoAdTest.startPlayer(activity);
        assertTrue(InsertVideoAdTest.has(player.get().getWindow().getDecorView(), TopBarLayout.class));

        // At 2000 of 3000 ms the video is still playing: no reward callback and no /incentive
        // request yet.
        InsertVideoAdTest.advance(2000);
        assertEquals(Arrays.asList("onDisplayAd"), log);
        assertTrue(server.bodiesOf("/incentive").isEmpty());

        // 2000 + 1500 = 3500 ms passes the 3000 ms end, so the video completes and the reward is
        // given.
        InsertVideoAdTest.advance(1500);
        assertEquals(Arrays.asList("onDisplayAd", "onVideoComplete", "onReward"), log);
        waitFor(() -> server.bodiesOf("/incentive").size() == 1);
        assertEquals("jm_reward", new JSONObject(server.bodiesOf("/incentive").get(0)).getString("slot_id"));

        // Destroying the player is what reports onCloseAd.
        player.pause().stop().destroy();
        assertEquals(Arrays.asList("onDisplayAd", "onVideoComplete", "onReward", "onCloseAd"), log);
    }

    @Test
    public void closingBeforeTheEndGivesNoReward() throws Exception {
        loadJmReward();
        jmad.showRewardVideo(activity);
        ActivityController<JmVideoActivity> player = InsertVideoAdTest.startPlayer(activity);
        InsertVideoAdTest.advance(1000);
        player.pause().stop().destroy();
        // Running the clock past the video's end after the close must not bring a reward.
        InsertVideoAdTest.advance(3000);
        settle(300);
        assertEquals(Arrays.asList("onDisplayAd", "onCloseAd"), log);
        assertTrue(server.bodiesOf("/incentive").isEmpty());
    }

    @Test
    public void aSecondLoadWhileLoadingIsDroppedAndOnceCachedReportsTheCacheAgain() throws Exception {
        jmad.loadRewardVideo(activity, slot("jm_reward"), listener);
        // This second load comes while the first is still loading, so it logs nothing and sends no
        // request.
        jmad.loadRewardVideo(activity, slot("jm_reward"), listener);
        waitFor(() -> log.contains("onRewardVideoCached"));
        settle(300);
        // Once the video is cached, a load only repeats onRewardVideoCached; only one /adsdk
        // request is ever made.
        jmad.loadRewardVideo(activity, slot("jm_reward"), listener);
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onRewardVideoCached", "onRewardVideoCached"), log);
        assertEquals(1, server.bodiesOf("/adsdk").size());
    }

    @Test
    public void missingOrUnstartedSdksAreSkippedAndNoAdIsReported() throws Exception {
        server.setReply("chain", "{\"code\":200,\"data\":{\"action\":1,\"ad_info\":{},\"3rd\":["
                + "{\"name\":\"TT\",\"value\":\"c\"},{\"name\":\"TUIA\",\"value\":\"t\"},{\"name\":\"GDT\",\"value\":\"p\"}]}}");
        // An unstarted TT entry is skipped, so a later entry still caches a video.
        JMTTAdManagerHolder.sInit = false;
        try {
            jmad.loadRewardVideo(activity, slot("chain"), listener);
            waitFor(() -> log.size() == 2);
            assertEquals(Arrays.asList("onRewardVideoAdLoad", "onRewardVideoCached"), log);
            jmad.showRewardVideo(activity);
            settle(300);

            log.clear();
            // With GDT also missing, no entry can serve and the load ends with 25344.
            AdManager.hasGDT = false;
            jmad.loadRewardVideo(activity, slot("chain"), listener);
            waitFor(() -> !log.isEmpty());
        } finally {
            // These flags are static, so they are restored even if the test fails, to keep them
            // from leaking into other tests.
            JMTTAdManagerHolder.sInit = true;
            AdManager.hasGDT = true;
        }
        assertEquals(Arrays.asList("onAdError(25344)"), log);

        log.clear();
        jmad.loadRewardVideo(activity, slot("nothing_here"), listener);
        waitFor(() -> !log.isEmpty());
        assertEquals(Arrays.asList("onAdError(25344)"), log);
        // One request per load: two for "chain" and one for "nothing_here"; showing the ad sends
        // none.
        assertEquals(3, server.bodiesOf("/adsdk").size());
    }

    @Test
    public void aJmRewardWithoutCreativesMovesOnToTheNextPlatform() throws Exception {
        // A JM entry with an empty ads list gives way to the GDT entry after it instead of failing
        // the load.
        server.setReply("jm_empty", "{\"code\":200,\"data\":{\"action\":1,\"ad_info\":{\"ad_type\":\"310\",\"ads\":[]},\"3rd\":["
                + "{\"name\":\"JM\",\"value\":\"\"},{\"name\":\"GDT\",\"value\":\"p\"}]}}");
        jmad.loadRewardVideo(activity, slot("jm_empty"), listener);
        waitFor(() -> log.size() == 2);
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onRewardVideoCached"), log);
    }
}
