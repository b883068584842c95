package com.valdarix.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbetor.sdk.core.mix.sdk.adapters.JmVideoActivity;
import com.valdarix.jh.config.DAUVideoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UniplayVideoAdapterTest extends UniplayStart {
    @Test
    public void rewardVideoIsCachedThenPlayedToItsRewardAndClosed() throws Exception {
        UniplayVideoAdapter adapter = new UniplayVideoAdapter(host.activity, new DAUVideoConfig(), HostRecorder.plat(114, "10001,jm_reward"), host);
        assertTrue(adapter.requestWithTimeOut(10000));
        // requestWithTimeOut only reports that the request started. The "success" event comes
        // later, so the test waits for one event before it checks the list.
        host.awaitEvents(1);
        assertEquals(Collections.singletonList("success"), host.events);
        assertTrue(adapter.isLoaded());

        adapter.startShowAd();
        ActivityController<JmVideoActivity> player = UniplayStart.openVideoPlayer(host.activity);
        UniplayStart.play(4000);
        // The full sequence is checked only after the player has been paused, stopped and
        // destroyed. Any event that arrives during teardown is part of the expected list.
        player.pause().stop().destroy();
        assertEquals(Arrays.asList("success", "started", "completed", "rewarded:", "closed"), host.events);
    }
}
