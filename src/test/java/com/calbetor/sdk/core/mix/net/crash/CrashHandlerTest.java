package com.calbetor.sdk.core.mix.net.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.dynamic.ChannelController;
import com.calbetor.sdk.common.dynamic.util.SpUtil;
import com.calbetor.sdk.core.inner.base.core.db.CrashInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import adserver.AdServerStandIn;

/** The SDK's uncaught-exception handler: SDK crashes stored once and sent up, the host's handler always run. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Throwable> previous = Collections.synchronizedList(new ArrayList<Throwable>());
    private AdServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AdServerStandIn.start();
        // Clearing the singleton makes init install a new handler that hands on to the one set
        // below, not to an earlier test's.
        CrashHandler.instance = null;
        SdkTestSupport.resetSdk();
        // The host's own handler, in place before the SDK starts.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previous.add(e));
        assertTrue(AdManager.getInstance().init(app, "10001", true));
        // The SDK's start-up must be under way past INIT_START before any crash is raised.
        SdkTestSupport.waitFor(() -> ChannelController.InitStatus.CURRENT_STATUS > ChannelController.InitStatus.INIT_START);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SdkTestSupport.resetSdk();
    }

    private static RuntimeException crashIn(String className) {
        RuntimeException crash = new RuntimeException("crash in " + className);
        // A single frame naming the class is all the handler has to tell an SDK crash from a host
        // one. File name and line are arbitrary.
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement(className, "run", "X.java", 42)});
        return crash;
    }

    private static void crash(Throwable e) {
        // Calls the default handler directly on this thread, so nothing dies and the whole chain
        // has run when this returns.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }

    @Test
    public void anSdkCrashIsStoredHandedOnAndSentWithTheMinuteUpload() throws Exception {
        RuntimeException crash = crashIn("com.calbetor.sdk.core.JmAdImpl");
        crash(crash);

        assertEquals(Arrays.asList(crash), previous);
        List<CrashInfo> rows = CrashHandler.getCrashRecords();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).stack.contains("crash in com.calbetor.sdk.core.JmAdImpl"));

        // Idling the main looper a minute fires the periodic upload. report_crash_time is set once
        // it has sent.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        SdkTestSupport.waitFor(() -> SpUtil.getLong("user", "report_crash_time") > 0);
        JSONObject report = new JSONObject(server.bodiesOf("/eventlog").get(0));
        assertEquals(rows.get(0).stack, report.getJSONArray("crashes").getJSONObject(0).getString("stack"));
    }

    @Test
    public void aGameCrashGoesOnlyToTheHostsHandlerAndARepeatedSdkCrashIsStoredOnce() throws Exception {
        RuntimeException game = crashIn("game.app.startup.AnalyticsApplication");
        crash(game);
        assertEquals(Arrays.asList(game), previous);
        assertTrue(CrashHandler.getCrashRecords().isEmpty());

        RuntimeException sdk = crashIn("com.calbetor.sdk.core.JmAdImpl");
        crash(sdk);
        // The same throwable twice: the host's handler sees both, the store keeps one row.
        crash(sdk);
        assertEquals(1, CrashHandler.getCrashRecords().size());
        assertEquals(Arrays.asList(game, sdk, sdk), previous);
    }
}
