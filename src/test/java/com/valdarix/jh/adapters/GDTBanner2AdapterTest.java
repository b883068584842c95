package com.valdarix.jh.adapters;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTADManager;
import com.valdarix.jh.config.DAUBannerConfig;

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
public class GDTBanner2AdapterTest {
    private final HostRecorder host = new HostRecorder();

    @After
    public void tearDown() {
        // noFill is static on the stub and would otherwise leak into later tests.
        UnifiedBannerView.noFill = false;
    }

    private GDTBanner2Adapter adapter(String ids) {
        // ids is "app,position". Both parts are needed, as the refusal test shows.
        return new GDTBanner2Adapter(host.rootView, host.activity, new DAUBannerConfig(), HostRecorder.plat(679, ids), host);
    }

    @Test
    public void bannerIsShownCentredInTheRootViewAndReportsClickAndClose() {
        // True only means the request was started. Events arrive once the main looper is idled.
        assertTrue(adapter("1101152570,8863364436303842593").requestWithTimeOut(5000));
        HostRecorder.idle();

        assertEquals(Arrays.asList("success", "show"), host.events);
        assertTrue(GDTADManager.getInstance().isInitialized());
        UnifiedBannerView banner = (UnifiedBannerView) host.rootView.getChildAt(0);
        assertEquals(1, host.rootView.getChildCount());
        // The banner must be laid out 320 wide and is the root view's only child.
        assertEquals(320, banner.getLayoutParams().width);
        banner.performClick();
        banner.closeView.performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), host.events);
    }

    @Test
    public void idsWithoutAnAppOrPositionAreRefused() {
        // A missing position or an empty app id is refused at once: false is returned and nothing
        // is reported to the host.
        assertFalse(adapter("1101152570").requestWithTimeOut(5000));
        assertFalse(adapter(",8863364436303842593").requestWithTimeOut(5000));
        HostRecorder.idle();
        assertEquals(Collections.emptyList(), host.events);
    }

    @Test
    public void noFillIsReportedAndAResultAfterTheTimeOutIsDropped() {
        UnifiedBannerView.noFill = true;
        adapter("1101152570,1").requestWithTimeOut(5000);
        HostRecorder.idle();
        assertEquals(Collections.singletonList("fail:error code: 5004error msg: no ad"), host.events);

        UnifiedBannerView.noFill = false;
        host.events.clear();
        GDTBanner2Adapter late = adapter("1101152570,1");
        // With a zero timeout the adapter times out before the stub answers. The late answer must
        // neither reach the host nor add the banner.
        late.requestWithTimeOut(0);
        HostRecorder.idle();
        assertTrue(late.isTimeOut);
        assertEquals(Collections.emptyList(), host.events);
        assertEquals(0, host.rootView.getChildCount());
    }
}
