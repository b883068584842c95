package com.calbetor.sdk.core.mix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.NativeAdEntity;
import com.calbetor.sdk.common.ads.listener.JmNativeDataListener;
import com.calbetor.sdk.common.proxy.JMAD;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.ads.preload.AdPreloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** JMAD.loadNativeDataAd: the slot's JM creatives reach the listener as their first NativeAdEntity. */
@RunWith(RobolectricTestRunner.class)
public class NativeDataAdTest extends SdkTestSupport {
    /**
     * Holds every callback name in order; the asserts compare the whole list, so any extra or
     * missing callback fails the test.
     */
    private final List<String> log = SdkTestSupport.newLog();
    private final List<NativeAdEntity> loaded = new ArrayList<>();
    private JMAD ad;

    private final JmNativeDataListener listener = new JmNativeDataListener() {
        @Override
        public void loadNativeDataAd(NativeAdEntity nativeAdEntity) {
            loaded.add(nativeAdEntity);
            log.add("loadNativeDataAd");
        }

        @Override
        public void onAdError(AdError adError) {
            log.add("onAdError(" + adError.getErrorCode() + ")");
        }
    };

    @Before
    public void setUp() throws Exception {
        ad = JMADManager.getInstance().create();
    }

    private void load(String slotId) throws Exception {
        // Waits for at least one new entry past this size, so each load has answered before the
        // next starts and the log keeps call order.
        int before = log.size();
        ad.loadNativeDataAd(SdkTestSupport.slot(slotId), listener);
        SdkTestSupport.waitFor(() -> log.size() > before);
    }

    @Test
    public void handsTheFirstCreativeOfTheSlotAndReportsRequestAndLoad() throws Exception {
        load("jm_feed");

        assertEquals(Arrays.asList("loadNativeDataAd"), log);
        assertEquals("jm_feed-1", loaded.get(0).getAdEntity().getCreative_id());
        assertEquals("100", loaded.get(0).getAdType());
        List<String> events = Arrays.asList("1:JM", "3:JM");
        // The beacons are sent on worker threads, so wait until the sorted list matches before
        // asserting it.
        SdkTestSupport.waitFor(() -> ViewAdsTest.events(server, "jm_feed").equals(events));
        assertEquals(events, ViewAdsTest.events(server, "jm_feed"));
    }

    @Test
    public void noCreativeOrABadOneIsAMaterialErrorAndNoFillIsNoAd() throws Exception {
        server.setReply("jm_empty", "{\"code\":200,\"data\":{\"action\":2,\"3rd\":[{\"name\":\"JM\",\"value\":\"\"}],"
                + "\"ad_info\":{\"ad_type\":\"100\",\"ads\":[]}}}");
        server.setReply("jm_bad", "{\"code\":200,\"data\":{\"action\":2,\"3rd\":[{\"name\":\"JM\",\"value\":\"\"}],"
                + "\"ad_info\":{\"ad_type\":\"100\",\"ads\":[1]}}}");
        server.setReply("jm_no_info", "{\"code\":200,\"data\":{\"action\":2,\"3rd\":[{\"name\":\"JM\",\"value\":\"\"}]}}");
        load("jm_empty");
        load("jm_bad");
        load("jm_no_info");
        // Marks where the three JM failures end and the unknown slot's answer begins.
        log.add("|");
        load("unknown_slot");

        assertEquals(Arrays.asList("onAdError(25600)", "onAdError(25600)", "onAdError(25600)", "|", "onAdError(25344)"), log);
    }

    @Test
    public void closedGateAnswersAtOnceWithoutARequestAndBadArgumentsStaySilent() throws Exception {
        // With the SDK reset, the first call answers 25088 at once; the null-slot and
        // null-listener calls add nothing to the log.
        SdkTestSupport.resetSdk();
        ad.loadNativeDataAd(SdkTestSupport.slot("jm_native_data"), listener);
        ad.loadNativeDataAd(null, listener);
        ad.loadNativeDataAd(SdkTestSupport.slot("jm_native_data"), null);

        assertEquals(Arrays.asList("onAdError(25088)"), log);
        // Gives any stray request time to reach the server before asserting that none arrived.
        SdkTestSupport.settle(300);
        assertTrue(server.bodiesOf("/adsdk").isEmpty());
    }

    /** The SDK's own loaders report a slot without ad JSON, or with bad JSON, and with no listener drop it quietly. */
    @Test
    public void innerLoadersReportOrDropABadSlot() throws Exception {
        AdCallbacks loader = SdkContext.getAdCallbacks(app);
        JmAdSlot slot = SdkTestSupport.slot("jm_bad");
        // Each bad JSON, null and "{", is tried against every loader, so the expected log holds
        // one 25600 per value.
        for (String json : new String[]{null, "{"}) {
            slot.jsonString = json;
            loader.load(slot, SdkTestSupport.recorder(AdCallbacks.NativeAdLoadListener.class, log));
            // These null listeners must be dropped without throwing; only the recorder above
            // writes to the log.
            loader.load(slot, (AdCallbacks.NativeDataLoadListener) null);
            loader.load(slot, (AdCallbacks.FeedNativeLoadListener) null);
            loader.load(slot, (AdCallbacks.DrawAdListener) null);
            loader.load(slot, (AdCallbacks.AdInteractionListener) null);
            // With no listener the preload task must drop the bad slot silently.
            AdPreloader.getInstance().listener = null;
            new AdPreloader.PreloadTask(AdPreloader.getInstance(), slot).run();
            SdkTestSupport.settle(100);
        }
        assertEquals(Arrays.asList("onAdError(25600)", "onAdError(25600)"), log);
    }
}
