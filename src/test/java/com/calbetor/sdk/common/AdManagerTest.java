package com.calbetor.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.listener.JmBannerListener;
import com.calbetor.sdk.common.dynamic.ChannelController;
import com.calbetor.sdk.common.dynamic.CommonParams;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.proxy.JMAD;
import com.calbetor.sdk.core.mix.net.crash.CrashHandler;
import com.calbetor.sdk.core.mix.report.ReportPayloads;
import com.qq.e.comm.managers.GDTADManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import adserver.AdServerStandIn;

/**
 * This class does not extend SdkTestSupport, so each test decides when and how the SDK starts, for
 * example after failing the config path.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AdServerStandIn.start();
        // GDT, TT and the TT holder keep statics that resetSdk leaves alone. Clearing them lets
        // each test see these SDKs start afresh.
        Field gdt = GDTADManager.class.getDeclaredField("instance");
        gdt.setAccessible(true);
        gdt.set(null, null);
        JMTTAdManagerHolder.sInit = false;
        TTAdSdk.config = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initShakesHandsStartsTheListedSdksAndHandsOutAWorkingJmad() throws Exception {
        // Taken before the start so the test can check that the crash handler chains onto it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(SdkTestSupport.startSdk(app));

        assertEquals(ChannelController.InitStatus.INIT_SUCCESS, ChannelController.InitStatus.CURRENT_STATUS);
        assertEquals("10001", new JSONObject(server.bodiesOf("/adsdkcfg").get(0)).getString("app_id"));
        // The catalogue for app 10001 gives three platform entries, and the GDT, TT and TUIA
        // set-up is checked below.
        assertEquals(3, ChannelController.getConfigBean().platformConfig.items.size());
        assertEquals(app.getPackageName(), CommonParams.packageName);
        assertTrue(GDTADManager.getInstance().isInitialized());
        assertTrue(JMTTAdManagerHolder.sInit);
        assertEquals("tt-app-10001", TTAdSdk.config.appId);
        // TUIA is marked ready by a task the handshake posts to the main looper.
        SdkTestSupport.waitFor(() -> AdManager.hasInitTuia);
        assertTrue(AdManager.hasInitTuia);
        assertEquals("tuia-key-10001", AdManager.tuia_appkey);
        assertEquals("tuia-secret-10001", AdManager.tuia_appSecret);
        // A battery broadcast is reported to /power with its level, here 80.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        SdkTestSupport.waitFor(() -> !server.bodiesOf("/power").isEmpty());
        assertEquals(80, new JSONObject(server.bodiesOf("/power").get(0)).getInt("power"));
        assertSame(CrashHandler.instance, Thread.getDefaultUncaughtExceptionHandler());
        assertSame(before, CrashHandler.instance.defaultHandler);

        // A second init is refused and keeps the first app id.
        assertFalse(AdManager.getInstance().init(app, "10002", true));
        assertEquals("10001", CommonParams.appId);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        List<String> log = SdkTestSupport.newLog();
        JMAD ad = JMADManager.getInstance().create();
        ad.loadBannerAd(activity, box, SdkTestSupport.slot("jm_banner"), SdkTestSupport.recorder(JmBannerListener.class, log));
        SdkTestSupport.waitFor(() -> log.contains("onRequestSuccess"));
        assertTrue(log.toString(), log.contains("onRequestSuccess"));
        // The banner costs exactly one ad request.
        assertEquals(1, server.bodiesOf("/adsdk").size());
    }

    @Test
    public void aFailedHandshakeFallsBackOnTheCachedConfigElseFails() throws Exception {
        // With the handshake failing and nothing cached, the SDK ends in INIT_FAIL, yet init
        // itself returns true.
        server.failPath("/adsdkcfg");
        assertTrue(SdkTestSupport.startSdk(app));
        assertEquals(ChannelController.InitStatus.INIT_FAIL, ChannelController.InitStatus.CURRENT_STATUS);

        // A config cached under "config" in the "user" preferences is used when the handshake
        // fails again.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("config", "{\"code\":200,\"platform_ids\":[{\"plat_form\":\"tt\",\"app_id\":\"tt-cached\"}]}").commit();
        assertTrue(SdkTestSupport.startSdk(app));
        SdkTestSupport.waitFor(() -> server.bodiesOf("/adsdkcfg").size() == 2);
        // The fallback finishes after the second request; settle lets it end before the status is
        // read.
        SdkTestSupport.settle(200);
        assertEquals(ChannelController.InitStatus.INIT_SUCCESS, ChannelController.InitStatus.CURRENT_STATUS);
        assertNotNull(ChannelController.getConfigBean());
        assertEquals("tt-cached", TTAdSdk.config.appId);
    }

    @Test
    public void theGateAsksForTheConfigOnceMoreAfterAFailure() throws Exception {
        server.failPath("/adsdkcfg");
        SdkTestSupport.startSdk(app);
        // Only one handshake is made at start.
        assertEquals(1, server.bodiesOf("/adsdkcfg").size());

        // After a failure, canRequestAd starts one more handshake and still answers true.
        assertTrue(ChannelController.canRequestAd());
        SdkTestSupport.waitFor(() -> server.bodiesOf("/adsdkcfg").size() == 2
                && ChannelController.InitStatus.CURRENT_STATUS == ChannelController.InitStatus.INIT_FAIL);
        assertTrue(ChannelController.canRequestAd());
        // No third request follows the second failure.
        SdkTestSupport.settle(300);
        assertEquals(2, server.bodiesOf("/adsdkcfg").size());

        // Without isInit and without success, the gate refuses. INIT_SUCCESS alone lets it pass,
        // even with isInit still false.
        AdManager.isInit = false;
        assertFalse(ChannelController.canRequestAd());
        ChannelController.InitStatus.CURRENT_STATUS = ChannelController.InitStatus.INIT_SUCCESS;
        assertTrue(ChannelController.canRequestAd());
    }

    @Test
    public void initRefusesANullContextOrAnEmptyAppId() throws Exception {
        SdkTestSupport.resetSdk();
        // Both calls are refused before anything reaches the server.
        assertFalse(AdManager.getInstance().init(null, "10001"));
        assertFalse(AdManager.getInstance().init(app, ""));
        assertFalse(AdManager.isInit);
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void setOaidStoresAValueForTheReportsAndIgnoresAnEmptyOne() throws Exception {
        SdkTestSupport.resetSdk();
        assertTrue(AdManager.getInstance().init(app, "10001", false, true));
        SdkTestSupport.waitFor(() -> ChannelController.InitStatus.CURRENT_STATUS > ChannelController.InitStatus.INIT_START);
        AdManager.setOaid(app, "oaid-1");
        // An empty or a null value leaves the stored one in place.
        AdManager.setOaid(app, "");
        AdManager.setOaid(app, null);
        assertEquals("oaid-1", app.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("oaid", null));
        assertEquals("oaid-1", new JSONObject(ReportPayloads.buildConfigPayload()).getJSONObject("device").getString("oaid"));
    }

    @Test
    public void initPutsADownloadedDexInPlaceOnlyWhenItsMd5Matches() throws Exception {
        File temp = new File(app.getCacheDir(), "temp_ssp_dex");
        File dex = new File(app.getDir("dex", Context.MODE_PRIVATE), "ssp_dex");
        Files.write(temp.toPath(), "dex".getBytes(StandardCharsets.UTF_8));
        // A stored MD5 that does not match deletes the download and installs nothing.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("dex_md5", "0").commit();
        SdkTestSupport.startSdk(app);
        assertFalse(temp.exists() || dex.exists());

        Files.write(temp.toPath(), "dex".getBytes(StandardCharsets.UTF_8));
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest("dex".getBytes(StandardCharsets.UTF_8))) {
            // Lowercase two-digit hex, so the stored value matches the file's digest.
            md5.append(String.format("%02x", b));
        }
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("dex_md5", md5.toString()).commit();
        SdkTestSupport.startSdk(app);
        // On a match the downloaded file becomes ssp_dex in the dex directory, and the temporary
        // file is gone.
        assertFalse(temp.exists());
        assertEquals("dex", new String(Files.readAllBytes(dex.toPath()), StandardCharsets.UTF_8));
    }
}
