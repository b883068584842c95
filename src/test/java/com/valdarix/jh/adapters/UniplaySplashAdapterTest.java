package com.valdarix.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valdarix.jh.config.DAUSplashConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UniplaySplashAdapterTest extends UniplayStart {
    @Test
    public void splashIsDrawnIntoTheRootViewAndClosesWhenTheHostComesBack() throws Exception {
        UniplaySplashAdapter adapter = new UniplaySplashAdapter(host.rootView, host.activity, new DAUSplashConfig(), HostRecorder.plat(114, "10001,jm_splash"), host);
        assertTrue(adapter.requestWithTimeOut(10000));
        UniplayStart.awaitTimedEvents(host, 2);
        assertEquals(Arrays.asList("success", "show"), host.events);
        assertTrue(host.rootView.getChildCount() > 0);

        // A pause followed by a resume, as when the user comes back from the ad, closes the
        // splash. The idle delivers the close posted to the main looper.
        adapter.onPause();
        adapter.onResume();
        HostRecorder.idle();
        assertEquals(Arrays.asList("success", "show", "close"), host.events);
    }
}
