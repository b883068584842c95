package com.valdarix.jh.adapters;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.valdarix.jh.config.DAUSplashConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GDTExpressSplashAdapterTest {
    private final HostRecorder host = new HostRecorder();

    @After
    public void tearDown() {
        NativeExpressAD.noFill = false;
    }

    private GDTExpressSplashAdapter adapter(int skipBtn, double showMaxTime) {
        DAUSplashConfig config = new DAUSplashConfig();
        // skipBtn 1 adds the skip badge as the splash layout's second child. With 0 only the ad
        // container is there.
        config.skipBtn = skipBtn;
        // showMaxTime is in seconds and may be fractional. The badge shows the whole part first:
        // 1.9 shows "1" and 5 shows "5". Close comes when the time runs out.
        config.showMaxTime = showMaxTime;
        return new GDTExpressSplashAdapter(host.rootView, host.activity, config, HostRecorder.plat(103, "1101152570,8863364436303842593"), host);
    }

    /** The splash layout the adapter put into the root view: the ad's container, then the skip badge. */
    private RelativeLayout splash() {
        return (RelativeLayout) host.rootView.getChildAt(0);
    }

    @Test
    public void showsWithASkipBadgeThatCountsDownAndClosesAtShowMaxTime() throws InterruptedException {
        assertTrue(adapter(1, 1.9).requestWithTimeOut(5000));
        HostRecorder.idle();
        assertEquals(Arrays.asList("success", "show"), host.events);
        // Child 1 of the splash layout wraps the badge. Inside the badge, child 0 is the countdown
        // and child 1 is the skip text.
        RelativeLayout badge = (RelativeLayout) ((ViewGroup) splash().getChildAt(1)).getChildAt(0);
        TextView countDown = (TextView) badge.getChildAt(0);
        assertEquals("1", countDown.getText().toString());
        assertEquals("跳过", ((TextView) badge.getChildAt(1)).getText().toString());

        // The countdown runs on real time, so this waits for the close event instead of advancing
        // the looper clock.
        host.awaitEvents(3);
        assertEquals(Arrays.asList("success", "show", "close"), host.events);
        // The badge must read "0" when it closes.
        assertEquals("0", countDown.getText().toString());
    }

    @Test
    public void finishingStopsTheCountDown() throws InterruptedException {
        GDTExpressSplashAdapter adapter = adapter(1, 5);
        adapter.requestWithTimeOut(5000);
        HostRecorder.idle();
        TextView countDown = (TextView) ((ViewGroup) ((ViewGroup) splash().getChildAt(1)).getChildAt(0)).getChildAt(0);
        // After finish, 1.5 s of real time and an idle must bring no tick to the view. The text
        // stays at the starting "5".
        adapter.finish();
        Thread.sleep(1500);
        HostRecorder.idle();
        assertEquals("5", countDown.getText().toString());
    }

    @Test
    public void theSkipTextClosesAtOnce() {
        adapter(1, 1).requestWithTimeOut(5000);
        HostRecorder.idle();
        RelativeLayout badge = (RelativeLayout) ((ViewGroup) splash().getChildAt(1)).getChildAt(0);
        // The skip text closes synchronously, with no idle needed before the check.
        badge.getChildAt(1).performClick();
        assertEquals(Arrays.asList("success", "show", "close"), host.events);
    }

    @Test
    public void withoutSkipButtonTheAdItselfIsClickedAndClosed() {
        adapter(0, 5).requestWithTimeOut(5000);
        HostRecorder.idle();
        assertEquals(1, splash().getChildCount());
        NativeExpressADView ad = (NativeExpressADView) ((ViewGroup) splash().getChildAt(0)).getChildAt(0);
        ad.performClick();
        // Without a badge, the only way to close is the ad view's own closeView.
        ad.closeView.performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), host.events);
    }

    @Test
    public void noFillIsReportedAndAResultAfterTheTimeOutIsDropped() {
        NativeExpressAD.noFill = true;
        adapter(0, 5).requestWithTimeOut(5000);
        HostRecorder.idle();
        assertEquals(Collections.singletonList("fail:GTD Splash Express onADError, error code: 5004, error msg: no ad"), host.events);

        NativeExpressAD.noFill = false;
        host.events.clear();
        // A result after a zero timeout must neither report nor put the splash layout into the
        // root view.
        adapter(0, 5).requestWithTimeOut(0);
        HostRecorder.idle();
        assertEquals(Collections.emptyList(), host.events);
        assertEquals(0, host.rootView.getChildCount());
    }
}
