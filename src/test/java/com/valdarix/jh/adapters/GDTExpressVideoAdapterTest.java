package com.valdarix.jh.adapters;

import android.view.ViewGroup;

import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.valdarix.jh.config.DAUVideoConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GDTExpressVideoAdapterTest {
    private final HostRecorder host = new HostRecorder();

    @After
    public void tearDown() {
        ExpressRewardVideoAD.noFill = false;
    }

    private GDTExpressVideoAdapter adapter() {
        return new GDTExpressVideoAdapter(host.activity, new DAUVideoConfig(), HostRecorder.plat(103, "1101152570,5040942242835423"), host);
    }

    @Test
    public void playsTheCachedVideoAndTheRewardReachesTheHost() {
        GDTExpressVideoAdapter adapter = adapter();
        // Loaded becomes true only after the success event, once the looper is idled.
        assertTrue(adapter.requestWithTimeOut(5000));
        HostRecorder.idle();
        assertEquals(Collections.singletonList("success"), host.events);
        assertTrue(adapter.isLoaded());

        adapter.startShowAd();
        HostRecorder.idle();
        // Showing uses up the cached video, so it no longer counts as loaded.
        assertFalse(adapter.isLoaded());
        // Advancing the looper clock by the stub's play length lets playback finish. The reward
        // and completion are then reported before any click or close.
        ShadowLooper.idleMainLooper(ExpressRewardVideoAD.VIDEO_MILLIS, TimeUnit.MILLISECONDS);
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        ViewGroup player = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        player.performClick();
        // The player's first child closes it, leaving content with its single original child.
        player.getChildAt(0).performClick();

        // The reward is reported before completion, and close comes last.
        assertEquals(Arrays.asList("success", "started", "rewarded:", "completed", "click", "closed"), host.events);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void noFillIsReportedAndAResultAfterTheTimeOutIsDropped() {
        ExpressRewardVideoAD.noFill = true;
        adapter().requestWithTimeOut(5000);
        HostRecorder.idle();
        assertEquals(Collections.singletonList("fail:paramCode : 5004 paramString : no ad"), host.events);

        ExpressRewardVideoAD.noFill = false;
        host.events.clear();
        GDTExpressVideoAdapter late = adapter();
        // A zero timeout drops the late result and leaves the adapter unloaded.
        late.requestWithTimeOut(0);
        HostRecorder.idle();
        assertEquals(Collections.emptyList(), host.events);
        assertFalse(late.isLoaded());
    }
}
