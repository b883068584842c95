package com.valdarix.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valdarix.common.utils.CommonUtil;
import com.valdarix.jh.config.DAUBannerConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UniplayBannerAdapterTest extends UniplayStart {
    private UniplayBannerAdapter adapter(String ids) {
        return new UniplayBannerAdapter(host.rootView, host.activity, new DAUBannerConfig(), HostRecorder.plat(114, ids), host);
    }

    @Test
    public void bannerOfTheSlotIsPutInTheRootViewAndShownAgainAfterAClear() throws Exception {
        UniplayBannerAdapter adapter = adapter("10001,jm_banner");
        assertTrue(adapter.requestWithTimeOut(10000));
        // Timed waiting is needed because "show" comes only after the SDK's exposure check, 500 ms
        // after the banner is attached.
        UniplayStart.awaitTimedEvents(host, 2);

        assertEquals(Arrays.asList("success", "show"), host.events);
        // The slot sent to the server is the second field of the ids.
        assertEquals("jm_banner", new JSONObject(server.bodiesOf("/adsdk").get(0)).getString("slot_id"));
        assertEquals(1, host.rootView.getChildCount());
        // The banner's height is 50 dp converted to pixels.
        assertEquals(CommonUtil.dip2px(host.activity, 50), host.rootView.getChildAt(0).getLayoutParams().height);

        // finish() clears the banner; the same adapter must then be able to load and show again.
        adapter.finish();
        assertTrue(adapter.requestWithTimeOut(10000));
        UniplayStart.awaitTimedEvents(host, 4);
        assertEquals(Arrays.asList("success", "show", "success", "show"), host.events);
    }

    @Test
    public void anSdkErrorIsHandedToTheHost() throws Exception {
        assertTrue(adapter("10001,no_such_slot").requestWithTimeOut(10000));
        host.awaitEvents(1);

        assertEquals(Collections.singletonList("fail:code25344msg:暂无广告"), host.events);
        assertEquals(0, host.rootView.getChildCount());
    }
}
