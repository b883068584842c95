package com.calbetor.sdk.core.mix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.listener.JmInterActionListener;
import com.calbetor.sdk.common.dynamic.ChannelController;
import com.calbetor.sdk.common.proxy.IInterAction;
import com.calbetor.sdk.common.proxy.JMAD;
import com.lechuan.midunovel.nativead.Ad;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import adserver.AdServerStandIn;

/** JMAD.loadInterAction: the slot's TUIA entry loads a TUIA interaction ad that the host shows and relays events to. */
@RunWith(RobolectricTestRunner.class)
public class InterActionAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> log = SdkTestSupport.newLog();
    private AdServerStandIn server;
    private Activity activity;
    private IInterAction received;

    private final JmInterActionListener listener = new JmInterActionListener() {
        @Override
        public void onReceiveAd(IInterAction interAction) {
            received = interAction;
            log.add("onReceiveAd");
        }

        @Override
        public void onDisplay() {
            log.add("onDisplay");
        }

        @Override
        public void onClose() {
            log.add("onClose");
        }

        @Override
        public void onError(AdError adError) {
            log.add("onError(" + adError.getErrorCode() + ")");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AdServerStandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Ad.noFill is static; resetting it keeps one test's no-fill out of the next.
        Ad.noFill = false;
        server.stop();
    }

    private void load(JMAD ad, String slotId) throws Exception {
        int before = log.size();
        ad.loadInterAction(activity, SdkTestSupport.slot(slotId), listener);
        SdkTestSupport.waitFor(() -> log.size() > before);
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void receivesShowsAndClosesTheTuiaAdMadeWithTheTuiaKeyOfTheConfig() throws Exception {
        // App 10002 lists TUIA before another platform, whose empty key must not replace TUIA's.
        SdkTestSupport.resetSdk();
        assertTrue(AdManager.getInstance().init(app, "10002", true));
        // Waits for both the SDK and TUIA init, since the TUIA ad takes its key from that config.
        SdkTestSupport.waitFor(() -> ChannelController.InitStatus.CURRENT_STATUS == ChannelController.InitStatus.INIT_SUCCESS
                && AdManager.hasInitTuia);
        JMAD ad = JMADManager.getInstance().create();
        load(ad, "tuia_interaction");

        assertEquals(Arrays.asList("onReceiveAd"), log);
        // The concrete InterActionAd exposes the TUIA Ad it built, so its key and slot id can be
        // checked.
        Ad tuia = ((InterActionAd) received).tuiaAd;
        assertEquals("tuia-key-10002", tuia.appKey);
        assertEquals("tuia-slot-interaction", tuia.slotId);
        int views = content().getChildCount();
        received.show();
        SdkTestSupport.waitFor(() -> log.size() > 1);
        // Show adds exactly one view to the activity's content frame.
        assertEquals(views + 1, content().getChildCount());
        // A configuration change must not close the ad: the back key afterwards still finds it
        // shown.
        received.onConfigurationChanged(new Configuration());
        // The first back closes the ad and is consumed. The second finds nothing shown and returns
        // false, leaving the key to the host.
        assertTrue(received.onKeyBack(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(views, content().getChildCount());
        assertFalse(received.onKeyBack(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Arrays.asList("onReceiveAd", "onDisplay", "onClose"), log);

        received.show();
        SdkTestSupport.waitFor(() -> log.size() > 3);
        View shown = content().getChildAt(views);
        // onDestroy detaches a shown ad's view even without a back key.
        received.onDestroy();
        assertNull(shown.getParent());
        List<String> events = Arrays.asList("1:TUIA", "3:TUIA", "4:TUIA", "4:TUIA");
        // The events are sent after the calls return, so they are waited for.
        SdkTestSupport.waitFor(() -> ViewAdsTest.events(server, "tuia_interaction").equals(events));
        assertEquals(events, ViewAdsTest.events(server, "tuia_interaction"));
    }

    @Test
    public void aSlotWithoutATuiaIdIsNotConfiguredAndANoFillIsNoAd() throws Exception {
        assertTrue(SdkTestSupport.startSdk(app));
        JMAD ad = JMADManager.getInstance().create();
        // TUIA listed with an empty value gives the same error as a slot with no TUIA entry at
        // all.
        server.setReply("tuia_blank", "{\"code\":200,\"data\":{\"action\":2,\"3rd\":[{\"name\":\"TUIA\",\"value\":\"\"}]}}");
        load(ad, "tuia_blank");
        load(ad, "jm_banner");
        // With noFill the TUIA Ad finds nothing. That gives the same code as the empty platform
        // list in the next test.
        Ad.noFill = true;
        load(ad, "tuia_interaction");

        assertEquals(Arrays.asList("onError(25360)", "onError(25360)", "onError(25344)"), log);
    }

    @Test
    public void aSlotWithNoPlatformIsNoAd() throws Exception {
        assertTrue(SdkTestSupport.startSdk(app));
        server.setReply("tuia_none", "{\"code\":200,\"data\":{\"action\":2,\"3rd\":[]}}");
        load(JMADManager.getInstance().create(), "tuia_none");
        assertEquals(Arrays.asList("onError(25344)"), log);
    }

    @Test
    public void missingTuiaComesBeforeBadArgumentsAndAClosedGateAnswersAtOnce() throws Exception {
        assertTrue(SdkTestSupport.startSdk(app));
        JMAD ad = JMADManager.getInstance().create();
        // Null activity and null slot give an error each. A null listener has nowhere to report,
        // so it adds nothing to the log.
        ad.loadInterAction(null, SdkTestSupport.slot("tuia_interaction"), listener);
        ad.loadInterAction(activity, null, listener);
        ad.loadInterAction(activity, SdkTestSupport.slot("tuia_interaction"), null);
        // With TUIA absent the null activity is never checked: the call gets the closed-gate code,
        // not the bad-argument one. The flag is static and is restored in finally.
        AdManager.hastuia = false;
        try {
            ad.loadInterAction(null, SdkTestSupport.slot("tuia_interaction"), listener);
        } finally {
            AdManager.hastuia = true;
        }
        SdkTestSupport.resetSdk();
        ad.loadInterAction(activity, SdkTestSupport.slot("tuia_interaction"), listener);

        assertEquals(Arrays.asList("onError(25361)", "onError(25361)", "onError(25088)", "onError(25088)"), log);
        SdkTestSupport.settle(300);
        // Every case is answered before a request is made.
        assertTrue(server.bodiesOf("/adsdk").isEmpty());
    }
}
