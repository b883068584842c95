package com.valdarix.jh.adapters;

import android.view.ViewGroup;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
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
public class MintegralVideoAdapterTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own Activity and an empty
     * event list.
     */
    private final HostRecorder host = new HostRecorder();

    @After
    public void tearDown() {
        // noFill is static on the handler, so it would carry into the next test unless cleared
        // here.
        MTGRewardVideoHandler.noFill = false;
    }

    private MintegralVideoAdapter adapter(String ids) {
        // The first field is an id followed by "/" and a key, and the second field is the unit.
        // The third test shows that a request without the "/key" part is refused.
        return new MintegralVideoAdapter(host.activity, new DAUVideoConfig(), HostRecorder.plat(661, ids), host);
    }

    @Test
    public void playsTheVideoAndRewardsOnCompletion() {
        MintegralVideoAdapter adapter = adapter("118690/7c22942b749fe6a6e361b675e96b3ee9,146879");
        assertTrue(adapter.requestWithTimeOut(5000));
        HostRecorder.idle();
        assertEquals(Collections.singletonList("success"), host.events);
        assertTrue(adapter.isLoaded());

        adapter.startShowAd();
        // Moves the main clock by the handler's video length so playback runs to its end and
        // reports started, completed and rewarded.
        ShadowLooper.idleMainLooper(MTGRewardVideoHandler.VIDEO_MILLIS, TimeUnit.MILLISECONDS);
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        // The player is the last view added to the Activity's content. A click on it reports a
        // click, and a click on its first child closes it.
        ViewGroup player = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        player.performClick();
        player.getChildAt(0).performClick();

        assertEquals(Arrays.asList("success", "started", "completed", "rewarded:", "click", "closed"), host.events);
        // A shown video is used up, so a new request is needed before the next show.
        assertFalse(adapter.isLoaded());
    }

    @Test
    public void aSecondRequestOnACachedVideoSucceedsAtOnce() {
        MintegralVideoAdapter adapter = adapter("118690/7c22942b749fe6a6e361b675e96b3ee9,146879");
        adapter.requestWithTimeOut(5000);
        HostRecorder.idle();
        // No idle comes between the calls: the cached video is reported during the second request
        // itself.
        adapter.requestWithTimeOut(5000);
        assertEquals(Arrays.asList("success", "success"), host.events);
    }

    @Test
    public void idsWithoutAppKeyAreRefusedNoFillIsReportedAResultAfterTheTimeOutIsDroppedAndTheNextRequestLoads() {
        // The refusal returns false and calls back nothing; the event list checked below holds
        // only the later failure.
        assertFalse(adapter("118690,146879").requestWithTimeOut(5000));

        MTGRewardVideoHandler.noFill = true;
        adapter("118690/7c22942b749fe6a6e361b675e96b3ee9,146879").requestWithTimeOut(5000);
        HostRecorder.idle();
        assertEquals(Collections.singletonList("fail:no ads available"), host.events);

        MTGRewardVideoHandler.noFill = false;
        host.events.clear();
        MintegralVideoAdapter late = adapter("118690/7c22942b749fe6a6e361b675e96b3ee9,146879");
        // A time-out of 0 means the result that arrives later is dropped: no callback, and nothing
        // loaded. The same adapter then loads on its next request.
        late.requestWithTimeOut(0);
        HostRecorder.idle();
        assertEquals(Collections.emptyList(), host.events);
        assertFalse(late.isLoaded());

        late.requestWithTimeOut(5000);
        HostRecorder.idle();
        assertEquals(Collections.singletonList("success"), host.events);
    }
}
