package com.valdarix.jh.adapters;

import android.view.ViewGroup;

import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.valdarix.jh.config.DAUInterstitialConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MintegralVideoInterstitialAdapterTest {
    private final HostRecorder host = new HostRecorder();

    @After
    public void tearDown() {
        // noFill is static on the handler and must be cleared so it does not carry into later
        // tests.
        MTGInterstitialVideoHandler.noFill = false;
    }

    private MintegralVideoInterstitialAdapter adapter() {
        return new MintegralVideoInterstitialAdapter(host.activity, new DAUInterstitialConfig(), HostRecorder.plat(661, "118690/7c22942b749fe6a6e361b675e96b3ee9,146880"), host);
    }

    @Test
    public void showsTheVideoAndReportsClickAndClose() {
        MintegralVideoInterstitialAdapter adapter = adapter();
        assertTrue(adapter.requestWithTimeOut(5000));
        HostRecorder.idle();
        assertTrue(adapter.isLoaded());

        adapter.startShowAd();
        HostRecorder.idle();
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        ViewGroup player = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // A click on the player reports a click. A click on its first child closes the player and
        // removes it.
        player.performClick();
        player.getChildAt(0).performClick();

        assertEquals(Arrays.asList("success", "show", "click", "close"), host.events);
        // Only the content's own child is left, so closing removed the player view.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void noFillIsReportedAResultAfterTheTimeOutIsDroppedAndTheNextRequestLoads() {
        MTGInterstitialVideoHandler.noFill = true;
        adapter().requestWithTimeOut(5000);
        HostRecorder.idle();
        assertEquals(Collections.singletonList("fail:no ads available"), host.events);

        MTGInterstitialVideoHandler.noFill = false;
        host.events.clear();
        MintegralVideoInterstitialAdapter late = adapter();
        // The late result is dropped; the request with a normal time-out below still loads.
        late.requestWithTimeOut(0);
        HostRecorder.idle();
        assertEquals(Collections.emptyList(), host.events);
        assertFalse(late.isLoaded());

        late.requestWithTimeOut(5000);
        HostRecorder.idle();
        assertEquals(Collections.singletonList("success"), host.events);
    }
}
