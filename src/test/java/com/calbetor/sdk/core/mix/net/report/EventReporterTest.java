package com.calbetor.sdk.core.mix.net.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmNativeDataListener;
import com.calbetor.sdk.common.ads.listener.JmRewardVideoListener;
import com.calbetor.sdk.common.proxy.JMAD;
import com.calbetor.sdk.core.inner.base.core.db.AdLoginInfo;
import com.calbetor.sdk.core.inner.base.core.db.DownloadDatabase;
import com.calbetor.sdk.core.mix.net.crash.CrashHandler;
import com.calbetor.sdk.core.mix.sdk.RewardVideoAdManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import adserver.AdServerStandIn;

/** Event beacons, view records and the reward report, and the minute upload of what failed to go out. */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> log = SdkTestSupport.newLog();
    private AdServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AdServerStandIn.start();
        // A new handler, so its TaskManager runs on this test's main looper.
        CrashHandler.instance = null;
        assertTrue(SdkTestSupport.startSdk(app));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Asks for native data on a slot the server has no ad for: the request fails. */
    private void loadUnknownSlot() throws Exception {
        JMADManager.getInstance().create().loadNativeDataAd(SdkTestSupport.slot("nope"),
                SdkTestSupport.recorder(JmNativeDataListener.class, log));
        SdkTestSupport.waitFor(() -> !log.isEmpty());
        assertEquals(Arrays.asList("onAdError(25344)"), log);
    }

    /**
     * Sorted, so the checks do not depend on the order rows are stored or returned.
     */
    private static List<Integer> typesOf(List<AdLoginInfo> rows) {
        List<Integer> types = new ArrayList<>();
        for (AdLoginInfo row : rows) {
            types.add(row.type);
        }
        Collections.sort(types);
        return types;
    }

    @Test
    public void aRequestIsBeaconedWithSlotCodeAndPlatformAndItsViewRecordStored() throws Exception {
        loadUnknownSlot();

        // One request gives two beacons, events 1 and 2, whose arrival order is not fixed, so the
        // codes are sorted before comparing.
        SdkTestSupport.waitFor(() -> server.bodiesOf("/eventlog").size() == 2);
        List<Integer> codes = new ArrayList<>();
        for (String body : server.bodiesOf("/eventlog")) {
            JSONObject event = new JSONObject(body);
            assertEquals("nope", event.getString("slot_id"));
            assertEquals("JM", event.getString("platform"));
            assertEquals("10001", event.getString("app_id"));
            codes.add(event.getInt("event"));
        }
        Collections.sort(codes);
        assertEquals(Arrays.asList(1, 2), codes);
        // The view record is kept locally for the minute upload even though the server is up, so
        // one type 1 row is there.
        List<AdLoginInfo> rows = DownloadDatabase.getInstance().getAdLogs();
        assertEquals(Arrays.asList(1), typesOf(rows));
        JSONObject record = new JSONObject(rows.get(0).data);
        assertEquals("nope", record.getString("slot_id"));
        // Status -1 is the failed request to the unknown slot.
        assertEquals(-1, record.getInt("status"));
    }

    @Test
    public void failedBeaconsAndRewardReportsAreKeptPastTheCloseAndSentAgainByTheMinuteUpload() throws Exception {
        // With both paths failing, the beacons and the reward report can only survive in the
        // database.
        server.failPath("/eventlog");
        server.failPath("/incentive");
        // A fresh reward manager, so the load is not affected by one left over from another test.
        RewardVideoAdManager.instance = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JmAdSlot slot = SdkTestSupport.slot("tt_reward");
        slot.userId = "user-7";
        JMAD ad = JMADManager.getInstance().create();
        ad.loadRewardVideo(activity, slot, SdkTestSupport.recorder(JmRewardVideoListener.class, log));
        SdkTestSupport.waitFor(() -> log.contains("onRewardVideoCached"));
        ad.showRewardVideo(activity);
        SdkTestSupport.waitFor(() -> log.contains("onReward"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The close button is the first child of the last view added to the content frame.
        View closeButton = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        closeButton.performClick();
        SdkTestSupport.waitFor(() -> log.contains("onCloseAd"));
        // The view record, the reward report and the fill and exposure beacons, each stored once its send failed.
        List<Integer> expected = Arrays.asList(1, 3, 4, 4);
        // Waited for, since each row is written only after its send has failed.
        SdkTestSupport.waitFor(() -> typesOf(DownloadDatabase.getInstance().getAdLogs()).equals(expected));
        List<AdLoginInfo> stored = DownloadDatabase.getInstance().getAdLogs();
        assertEquals(expected, typesOf(stored));
        // The two type 4 rows; each goes back to /eventlog as its own body.
        int beacons = 2;

        // The server is back; a minute later the TaskManager started with the SDK uploads.
        server.stop();
        // A new server has no failing paths and no recorded bodies, so the counts below are the
        // upload's alone.
        server = AdServerStandIn.start();
        // The upload is posted on the main looper; idling a minute runs it.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        SdkTestSupport.waitFor(() -> server.bodiesOf("/adlog").size() == 1 && server.bodiesOf("/eventlog").size() == beacons
                && server.bodiesOf("/incentive").size() == 1);

        assertEquals(beacons, server.bodiesOf("/eventlog").size());
        JSONObject reward = new JSONObject(server.bodiesOf("/incentive").get(0));
        assertEquals("tt_reward", reward.getString("slot_id"));
        assertEquals("user-7", reward.getString("user_id"));
        // Every stored row, not only view records, goes up in the one /adlog batch, and a
        // successful upload empties the table.
        assertEquals(stored.size(), new JSONObject(server.bodiesOf("/adlog").get(0)).getJSONArray("logs").length());
        assertTrue(DownloadDatabase.getInstance().getAdLogs().isEmpty());
    }

    @Test
    public void theUploadSendsOnlyTheLastTwoHoursAndRunsAtMostOnceAMinute() throws Exception {
        long now = System.currentTimeMillis();
        DownloadDatabase db = DownloadDatabase.getInstance();
        // Three hours old: outside the two-hour window, so it is never sent, yet it is still
        // removed.
        db.insert(new AdLoginInfo("old", 4, (now - 3 * DateUtils.HOUR_IN_MILLIS) + "", "{\"row\":\"old\"}"));
        db.insert(new AdLoginInfo("recent", 4, (now - DateUtils.HOUR_IN_MILLIS) + "", "{\"row\":\"recent\"}"));

        EventReporter.uploadAdLogs();
        SdkTestSupport.waitFor(() -> server.bodiesOf("/adlog").size() == 1 && server.bodiesOf("/eventlog").size() == 1);
        // A type 4 row's data is posted to /eventlog unchanged.
        assertEquals(Arrays.asList("{\"row\":\"recent\"}"), server.bodiesOf("/eventlog"));
        JSONArray logs = new JSONObject(server.bodiesOf("/adlog").get(0)).getJSONArray("logs");
        assertEquals(1, logs.length());
        assertEquals("recent", logs.getJSONObject(0).getString("request_id"));
        assertTrue(db.getAdLogs().isEmpty());

        // Run again at once: the once-a-minute limit skips it, so there is no second /adlog and
        // the row stays.
        db.insert(new AdLoginInfo("next", 4, now + "", "{\"row\":\"next\"}"));
        EventReporter.uploadAdLogs();
        SdkTestSupport.settle(300);
        assertEquals(1, server.bodiesOf("/adlog").size());
        assertEquals(1, db.getAdLogs().size());
    }
}
