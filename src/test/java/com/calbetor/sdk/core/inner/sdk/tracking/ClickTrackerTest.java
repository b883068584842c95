package com.calbetor.sdk.core.inner.sdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.core.inner.base.core.db.AdLoginInfo;
import com.calbetor.sdk.core.inner.base.core.db.DownloadDatabase;
import com.calbetor.sdk.core.mix.net.report.EventReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adserver.AdServerStandIn;

/** Tracker pings: one GET a URL with the click points and click id put in, a failed one stored and sent again. */
@RunWith(RobolectricTestRunner.class)
public class ClickTrackerTest extends SdkTestSupport {
    /**
     * IT_CLK_PNT_* take the touch points and __CLICK_ID__ the click id, when one is given.
     */
    private static final String CLICK_URL = "http://" + AdServerStandIn.HOST + ":6800/track/click"
            + "?dx=IT_CLK_PNT_DOWN_X&dy=IT_CLK_PNT_DOWN_Y&ux=IT_CLK_PNT_UP_X&uy=IT_CLK_PNT_UP_Y&cid=__CLICK_ID__";

    /** A click as the ad views report it: the touch points, then the click URLs. */
    private static void reportClick() {
        // An up-x of -1 is sent as -999.0 (see the expected bodies).
        ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder().setPoints(12, 34, -1, 78);
        builder.urlList = Collections.singletonList(CLICK_URL);
        builder.build().report();
    }

    @Test
    public void pingsCarryTheClickPointsAndTheClickId() throws Exception {
        reportClick();
        // reportAll without points sends 0.0 for each point and fills in ck-9. The builder's ping
        // keeps __CLICK_ID__ as written.
        ClickTracker.reportAll(Arrays.asList(CLICK_URL, CLICK_URL.replace("/click", "/view")), "ck-9");

        SdkTestSupport.waitFor(() -> server.bodiesOf("/track/click").size() == 2 && server.bodiesOf("/track/view").size() == 1);
        assertTrue(server.bodiesOf("/track/click").contains("dx=12.0&dy=34.0&ux=-999.0&uy=78.0&cid=__CLICK_ID__"));
        assertTrue(server.bodiesOf("/track/click").contains("dx=0.0&dy=0.0&ux=0.0&uy=0.0&cid=ck-9"));
        // Pings that succeed leave nothing stored.
        assertTrue(DownloadDatabase.getInstance().getAdLogs().isEmpty());
    }

    @Test
    public void aFailedPingIsStoredWithItsUrlAndSentAgainByTheUpload() throws Exception {
        server.failPath("/track/click");
        reportClick();
        SdkTestSupport.waitFor(() -> DownloadDatabase.getInstance().getAdLogs().size() == 1);
        List<AdLoginInfo> rows = DownloadDatabase.getInstance().getAdLogs();
        // A failed ping is stored as type 2 with its URL already filled in.
        assertEquals(2, rows.get(0).type);
        assertTrue(rows.get(0).url, rows.get(0).url.endsWith("dx=12.0&dy=34.0&ux=-999.0&uy=78.0&cid=__CLICK_ID__"));

        server.stop();
        server = AdServerStandIn.start();
        EventReporter.uploadAdLogs();
        SdkTestSupport.waitFor(() -> server.bodiesOf("/track/click").size() == 1);
        assertEquals(Arrays.asList("dx=12.0&dy=34.0&ux=-999.0&uy=78.0&cid=__CLICK_ID__"), server.bodiesOf("/track/click"));
        // The upload sends the stored URL as it was stored, then removes the row.
        assertTrue(DownloadDatabase.getInstance().getAdLogs().isEmpty());
    }
}
