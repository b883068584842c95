package com.valdarix.jh.adapters;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.valdarix.jh.config.DAUInterstitialConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GDTExpress2InterstitialAdapterTest {
    private final HostRecorder host = new HostRecorder();
    /**
     * Before a show, content holds only the activity's own view. The overlay is added as the last
     * child, so the count goes from 1 to 2 and back to 1 on close.
     */
    private final ViewGroup content = host.activity.findViewById(android.R.id.content);

    @After
    public void tearDown() {
        // Resets the static stub switch so a no-fill test cannot affect the next one.
        NativeExpressAD2.noFill = false;
    }

    private GDTExpress2InterstitialAdapter adapter() {
        return new GDTExpress2InterstitialAdapter(host.activity, new DAUInterstitialConfig(), HostRecorder.plat(733, "1101152570,7020785136"), host);
    }

    /** The overlay: a dim layer holding the white container with the ad, and the close button above it. */
    private RelativeLayout overlay() {
        return (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void loadsOnRenderAndShowsTheAdInAnOverlayThatItsCloseButtonRemoves() {
        GDTExpress2InterstitialAdapter adapter = adapter();
        assertTrue(adapter.requestWithTimeOut(5000));
        // Loading completes only on the render callback, which runs when the looper is idled. A
        // true return alone does not mean loaded.
        assertFalse(adapter.isLoaded());
        HostRecorder.idle();
        assertEquals(Collections.singletonList("success"), host.events);
        assertTrue(adapter.isLoaded());

        adapter.startShowAd();
        HostRecorder.idle();
        RelativeLayout overlay = overlay();
        assertEquals(2, content.getChildCount());
        RelativeLayout container = (RelativeLayout) overlay.getChildAt(0);
        ViewGroup adView = (ViewGroup) container.getChildAt(0);
        Button close = (Button) overlay.getChildAt(1);
        int[] rules = ((RelativeLayout.LayoutParams) close.getLayoutParams()).getRules();
        // The close button must sit above the white container, not over the ad.
        assertEquals(container.getId(), rules[RelativeLayout.ABOVE]);
        adView.performClick();
        close.performClick();

        assertEquals(Arrays.asList("success", "show", "click", "close"), host.events);
        assertEquals(1, content.getChildCount());
        // Closing must detach the overlay itself, not just hide it.
        assertNull(overlay.getParent());
    }

    @Test
    public void theAdsOwnCloseAlsoClosesTheOverlay() {
        GDTExpress2InterstitialAdapter adapter = adapter();
        adapter.requestWithTimeOut(5000);
        HostRecorder.idle();
        adapter.startShowAd();
        ViewGroup adView = (ViewGroup) ((ViewGroup) overlay().getChildAt(0)).getChildAt(0);
        // The ad view's first child is its own close control. It must close the overlay too, and
        // reports no click.
        adView.getChildAt(0).performClick();
        assertEquals(Arrays.asList("success", "show", "close"), host.events);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void noFillIsReportedAResultAfterTheTimeOutIsDroppedAndTheNextRequestLoads() {
        NativeExpressAD2.noFill = true;
        adapter().requestWithTimeOut(5000);
        HostRecorder.idle();
        assertEquals(Collections.singletonList("fail:GTD Inters Express onADError, error code: 5004, error msg: no ad"), host.events);

        NativeExpressAD2.noFill = false;
        host.events.clear();
        GDTExpress2InterstitialAdapter late = adapter();
        late.requestWithTimeOut(0);
        HostRecorder.idle();
        assertEquals(Collections.emptyList(), host.events);
        assertFalse(late.isLoaded());

        // The same adapter that timed out must be able to request again and load, so a timeout
        // cannot leave it stuck.
        late.requestWithTimeOut(5000);
        HostRecorder.idle();
        assertEquals(Collections.singletonList("success"), host.events);
    }
}
