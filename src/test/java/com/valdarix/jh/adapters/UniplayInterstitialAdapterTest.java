package com.valdarix.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.core.inner.SdkContext;
import com.valdarix.jh.config.DAUInterstitialConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UniplayInterstitialAdapterTest extends UniplayStart {
    private UniplayInterstitialAdapter adapter() {
        return new UniplayInterstitialAdapter(host.activity, new DAUInterstitialConfig(), HostRecorder.plat(114, "10001,jm_insert"), host);
    }

    @Test
    public void interstitialLoadsAndIsShownInTheHostActivity() throws Exception {
        UniplayInterstitialAdapter adapter = adapter();
        assertTrue(adapter.requestWithTimeOut(10000));
        host.awaitEvents(1);
        assertEquals(Collections.singletonList("success"), host.events);
        assertTrue(adapter.isLoaded());

        adapter.startShowAd();
        host.awaitEvents(2);
        // The SDK shows from the host Activity, not from the Application.
        assertSame(host.activity, SdkContext.getContext());
        assertEquals(Arrays.asList("success", "show"), host.events);
    }

    @Test
    public void aResultAfterTheHostsTimeOutIsDropped() throws Exception {
        UniplayInterstitialAdapter adapter = adapter();
        // With a time-out of 0 the request is still accepted and sent.
        assertTrue(adapter.requestWithTimeOut(0));
        // Waits until the request has reached the server, then allows 1 s for its answer to come
        // back and be dropped.
        SdkTestSupport.waitFor(() -> !server.bodiesOf("/adsdk").isEmpty());
        SdkTestSupport.settle(1000);

        assertTrue(adapter.isTimeOut);
        assertFalse(adapter.isLoaded());
        assertEquals(Collections.emptyList(), host.events);
    }
}
