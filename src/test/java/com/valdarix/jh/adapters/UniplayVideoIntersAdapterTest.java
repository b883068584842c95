package com.valdarix.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbetor.sdk.core.mix.sdk.adapters.JmVideoActivity;
import com.valdarix.jh.config.DAUInterstitialConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UniplayVideoIntersAdapterTest extends UniplayStart {
    @Test
    public void videoInterstitialIsCachedThenPlayedOnceAndClosedAtItsEnd() throws Exception {
        UniplayVideoIntersAdapter adapter = new UniplayVideoIntersAdapter(host.activity, new DAUInterstitialConfig(), HostRecorder.plat(706, "10001,jm_insert_video"), host);
        assertTrue(adapter.requestWithTimeOut(10000));
        // requestWithTimeOut returning true only means the request started. The test waits for the
        // first event, which must be "success" alone.
        host.awaitEvents(1);
        assertEquals(Collections.singletonList("success"), host.events);
        assertTrue(adapter.isLoaded());

        adapter.startShowAd();
        ActivityController<JmVideoActivity> player = UniplayStart.openVideoPlayer(host.activity);
        UniplayStart.play(4000);
        // After 4 s of play the player has finished itself, but only "show" has been added.
        // "close" is expected only after the player is destroyed.
        assertEquals(Arrays.asList("success", "show"), host.events);
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
        assertEquals(Arrays.asList("success", "show", "close"), host.events);
    }
}
