package com.valdarix.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valdarix.common.utils.CommonUtil;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUInterstitialConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import game.app.startup.R;

@RunWith(RobolectricTestRunner.class)
public class UniplayNativeIntersitialAdapterTest extends UniplayStart {
    @Test
    public void nativeAdIsShownOverTheActivityWithAnOutsideCloseButtonThatCloses() throws Exception {
        DAUAdPlatDistribConfig plat = HostRecorder.plat(705, "10001,jm_native");
        // Position 2 selects the outside-close drawable checked below. The size "20,20" gives a
        // width of 20 dp and a height of 1.6 times that width; a width of 20 px gives a height of
        // 32.
        plat.clsbtnPosition = 2;
        plat.clsbtnSize = "20,20";
        UniplayNativeIntersitialAdapter adapter = new UniplayNativeIntersitialAdapter(host.activity, new DAUInterstitialConfig(), plat, host);
        assertTrue(adapter.requestWithTimeOut(10000));
        host.awaitEvents(1);
        assertEquals(Collections.singletonList("success"), host.events);
        assertTrue(adapter.isLoaded());

        adapter.startShowAd();
        host.awaitEvents(2);
        assertEquals(Arrays.asList("success", "show"), host.events);
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // The close button is the overlay's second child.
        Button close = (Button) overlay.getChildAt(1);
        int width = CommonUtil.dip2px(host.activity, 20);
        assertEquals(width, close.getLayoutParams().width);
        assertEquals((int) (width * 1.6), close.getLayoutParams().height);
        assertEquals(R.drawable.ic_ad_close_outview, shadowOf(close.getBackground()).getCreatedFromResId());

        close.performClick();
        assertEquals(Arrays.asList("success", "show", "close"), host.events);
        // The button's close removes the whole overlay from the content.
        assertEquals(null, overlay.getParent());
    }

    @Test
    public void theSdksCloseIsReportedAndARenderFailureFailsTheRequest() throws Exception {
        UniplayNativeIntersitialAdapter adapter = new UniplayNativeIntersitialAdapter(host.activity, new DAUInterstitialConfig(), HostRecorder.plat(705, "10001,jm_native"), host);
        adapter.requestWithTimeOut(10000);
        host.awaitEvents(1);
        adapter.startShowAd();
        host.awaitEvents(2);
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        View overlay = content.getChildAt(content.getChildCount() - 1);
        // The listener is called directly to stand in for the SDK closing the ad itself.
        adapter.mJmNativeListener.onCloseAd();
        assertEquals(null, overlay.getParent());

        // Even after a show, a render failure reaches the host as a failure carrying
        // "onRenderFailed".
        adapter.mJmNativeListener.onRenderFailed(null);
        assertEquals(Arrays.asList("success", "show", "close", "fail:onRenderFailed"), host.events);
    }
}
