package com.valdarix.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.dynamic.CommonParams;
import com.valdarix.jh.config.DAUBannerConfig;
import com.valdarix.jh.config.DAUInterstitialConfig;
import com.valdarix.jh.config.DAUSplashConfig;
import com.valdarix.jh.config.DAUVideoConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class UniplayAdsAppTest {
    private AdServerStandIn server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initAppStartsTheSdkWithTheFirstUniplayAppIdAndTheImeiAsOaid() throws Exception {
        // This class does not extend UniplayStart because each test needs its own IMEI.
        server = UniplayStart.start(UniplayStart.IMEI);

        assertTrue(UniplayAdsApp.getInstance().isReadSdk());
        assertTrue(AdManager.isInit);
        assertEquals("10001", CommonParams.appId);
        assertEquals(UniplayStart.IMEI, CommonParams.oaid);
        // The banner zone's entry (platform 679) comes first in the zone map, yet the app id sent
        // is the one from the inters zone's Uniplay entry.
        assertEquals("10001", new JSONObject(server.bodiesOf("/adsdkcfg").get(0)).getString("app_id"));
    }

    @Test
    public void withoutAnImeiTheSdkIsNotStartedAndEveryUniplayRequestIsRefused() throws Exception {
        HostRecorder host = new HostRecorder();
        server = UniplayStart.start("");
        // Moves the main clock 6 s so that work initApp posted with a delay has its turn before
        // the checks.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        assertFalse(UniplayAdsApp.getInstance().isReadSdk());
        assertFalse(AdManager.isInit);
        DAUAdapter[] adapters = {
                new UniplayBannerAdapter(host.rootView, host.activity, new DAUBannerConfig(), HostRecorder.plat(114, "10001,jm_banner"), host),
                new UniplayInterstitialAdapter(host.activity, new DAUInterstitialConfig(), HostRecorder.plat(114, "10001,jm_insert"), host),
                new UniplayNativeIntersitialAdapter(host.activity, new DAUInterstitialConfig(), HostRecorder.plat(705, "10001,jm_native"), host),
                new UniplaySplashAdapter(host.rootView, host.activity, new DAUSplashConfig(), HostRecorder.plat(114, "10001,jm_splash"), host),
                new UniplayVideoAdapter(host.activity, new DAUVideoConfig(), HostRecorder.plat(114, "10001,jm_reward"), host),
                new UniplayVideoIntersAdapter(host.activity, new DAUInterstitialConfig(), HostRecorder.plat(706, "10001,jm_insert_video"), host)};
        for (DAUAdapter adapter : adapters) {
            // The class name is the failure message, so a failing adapter is named.
            assertFalse(adapter.getClass().getSimpleName(), adapter.requestWithTimeOut(5000));
        }
        // Waits a while so that a late callback or request would show up in the checks below.
        SdkTestSupport.settle(300);
        assertEquals(Collections.emptyList(), host.events);
        // No request reached the ad server at all.
        assertEquals(Collections.emptyList(), server.received);
    }
}
