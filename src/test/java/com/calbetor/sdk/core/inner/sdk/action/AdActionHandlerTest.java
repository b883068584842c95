package com.calbetor.sdk.core.inner.sdk.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.JMBrowserActivity;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.biz.NativeAdEntity;
import com.calbetor.sdk.common.ads.listener.JmNativeDataListener;
import com.calbetor.sdk.common.ads.widget.webview.JMWebView;
import com.calbetor.sdk.common.ads.widget.webview.JMWebViewClient;
import com.calbetor.sdk.core.inner.sdk.ads.nativead.ProgressBroadCastReceiver;
import com.calbetor.sdk.core.inner.sdk.util.parser.AdListParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServerStandIn;
import game.app.startup.R;

/**
 * A click on a creative: the landing page in the in-app browser, the APK download told through the progress
 * broadcasts, the GDT click resolved before the download, the deeplink or its landing-page fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class AdActionHandlerTest extends SdkTestSupport {
    private static final String HOST = "http://" + AdServerStandIn.HOST + ":6800";
    private static final String APK = HOST + "/files/app.apk";
    private static final String LANDING = HOST + "/landing/sample";
    private final List<String> broadcasts = SdkTestSupport.newLog();

    @Before
    public void setUp() throws Exception {
        // Registered as NativeExpressAdView registers it for a download creative.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ProgressBroadCastReceiver.ACTION_RECEIVER_START);
        filter.addAction(ProgressBroadCastReceiver.ACTION_RECEIVER_PROGRESS);
        filter.addAction(ProgressBroadCastReceiver.ACTION_RECEIVER_PAUSE);
        filter.addAction(ProgressBroadCastReceiver.ACTION_RECEIVER_COMPLETE);
        // Each broadcast is logged as kind:id, where id is the creative id. Tests wait on entries
        // such as complete:c2.
        app.registerReceiver(new ProgressBroadCastReceiver(new ProgressBroadCastReceiver.ProgressListener() {
            public void onStart(String id) {
                broadcasts.add("start:" + id);
            }

            public void onProgress(String id, int progress) {
                broadcasts.add("progress:" + id);
            }

            public void onPause(String id) {
                broadcasts.add("pause:" + id);
            }

            public void onComplete(String id) {
                broadcasts.add("complete:" + id);
            }
        }), filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /** A creative as the ad server sends it, read by the SDK's parser; its id is "c" + the action. */
    private static AdEntity creative(String action, String link, String deeplink) throws Exception {
        // putOpt leaves the deeplink key out when it is null.
        JSONObject adAction = new JSONObject().put("action", action).put("link", link).putOpt("deeplink", deeplink);
        // The deeplink success tracker carries the click-point placeholders, filled from
        // handleClick's 1, 2, 3, 4.
        JSONObject ad = new JSONObject().put("creative_id", "c" + action).put("ad_action", adAction)
                .put("deeplink_succ_urls", new JSONArray().put(HOST + "/track/deeplink"
                        + "?dx=IT_CLK_PNT_DOWN_X&dy=IT_CLK_PNT_DOWN_Y&ux=IT_CLK_PNT_UP_X&uy=IT_CLK_PNT_UP_Y"));
        return AdListParser.parse(new JSONObject().put("ads", new JSONArray().put(ad)).toString()).getAdEntityList().get(0);
    }

    private void click(AdEntity ad) {
        new AdActionHandler(app, ad).handleClick(1, 2, 3, 4);
    }

    private File apkOf(String creativeId) {
        // A creative's APK is saved as <creative id>.apk in the external files directory.
        return new File(app.getExternalFilesDir(null), creativeId + ".apk");
    }

    private static byte[] standInApk() throws Exception {
        return Files.readAllBytes(Paths.get("stubs", "server", "adserver", "files", "app.apk"));
    }

    private Intent installer() throws Exception {
        // The installer is started once the download finishes off the main thread, so it has to be
        // waited for.
        SdkTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void browserActionOpensTheLandingPageWhoseDownloadsCarryTheAd() throws Exception {
        click(creative("1", LANDING, null));
        // The browser action starts the activity at once, so no wait is needed.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(JMBrowserActivity.class.getName(), intent.getComponent().getClassName());

        JMBrowserActivity browser = Robolectric.buildActivity(JMBrowserActivity.class, intent).setup().get();
        JMWebView page = (JMWebView) ((ViewGroup) browser.findViewById(R.id.jm_web_container)).getChildAt(0);
        assertEquals(LANDING, shadowOf(page).getLastLoadedUrl());
        // File access is off in the landing page's web view.
        assertFalse(page.getSettings().getAllowFileAccess());
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Sample landing page");
        assertEquals("Sample landing page", ((TextView) browser.findViewById(R.id.jm_web_title)).getText().toString());
        // A link that is not http(s) goes to the app that handles it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "market://details?id=sample"));
        assertEquals(Uri.parse("market://details?id=sample"), shadowOf(app).getNextStartedActivity().getData());
        // The same for a link given as a request: its own scheme decides, even before any page has loaded.
        WebResourceRequest tapped = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("market://details?id=tapped"));
        // A new client and web view with nothing loaded.
        assertTrue(new JMWebViewClient(browser, browser).shouldOverrideUrlLoading(new JMWebView(browser), tapped));
        assertEquals(Uri.parse("market://details?id=tapped"), shadowOf(app).getNextStartedActivity().getData());

        // The page's own download link downloads for the creative the browser was handed.
        page.onDownloadStart(APK, "", "", "application/vnd.android.package-archive", 131);
        SdkTestSupport.waitFor(() -> broadcasts.contains("complete:c1"));
        assertArrayEquals(standInApk(), Files.readAllBytes(apkOf("c1").toPath()));

        browser.findViewById(R.id.jm_web_close).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void downloadActionSavesTheApkAndTellsTheProgressReceiver() throws Exception {
        click(creative("2", APK, null));

        SdkTestSupport.waitFor(() -> broadcasts.contains("complete:c2"));
        // complete is the last broadcast: nothing is sent after the download ends.
        assertEquals("complete:c2", broadcasts.get(broadcasts.size() - 1));
        assertArrayEquals(standInApk(), Files.readAllBytes(apkOf("c2").toPath()));
        // The finished APK goes to the system installer, which reads it through the SDK's provider.
        Intent install = installer();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Both flags must be set. Other flags may be set too.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION;
        assertEquals(flags, install.getFlags() & flags);
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(standInApk(), in.readAllBytes());
        }
        // The installer is started once only.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadTurnsTheViewBackToItsButton() throws Exception {
        server.failPath("/files/app.apk");
        click(creative("2", APK, null));

        SdkTestSupport.waitFor(() -> !broadcasts.isEmpty());
        // A failed download sends only pause and leaves no APK file.
        assertEquals(Arrays.asList("pause:c2"), broadcasts);
        assertFalse(apkOf("c2").exists());
    }

    @Test
    public void gdtActionResolvesTheClickOnceThenDownloadsItsLink() throws Exception {
        List<NativeAdEntity> loaded = new ArrayList<>();
        // Errors are ignored here. A failed load shows up as the wait below timing out.
        JMADManager.getInstance().create().loadNativeDataAd(SdkTestSupport.slot("jm_gdt_download"), new JmNativeDataListener() {
            public void loadNativeDataAd(NativeAdEntity entity) {
                loaded.add(entity);
            }

            public void onAdError(AdError error) {
            }
        });
        SdkTestSupport.waitFor(() -> !loaded.isEmpty());
        AdEntity ad = loaded.get(0).getAdEntity();
        AdActionHandler handler = new AdActionHandler(app, ad);

        handler.handleClick(1, 2, 3, 4);
        SdkTestSupport.waitFor(() -> broadcasts.contains("complete:jm_gdt_download-1"));
        // Resolving the click stores GDT's click id and swaps the link for the APK URL.
        assertEquals("gdt-click-1", ad.getClickid());
        assertEquals(APK, ad.getAd_action().getLink());
        assertArrayEquals(standInApk(), Files.readAllBytes(apkOf("jm_gdt_download-1").toPath()));

        // The installer gets a provider URI, not a file URI. Only the file name is compared.
        assertEquals(Uri.fromFile(apkOf("jm_gdt_download-1")).getLastPathSegment(), installer().getData().getLastPathSegment());

        // A second click finds the finished download without asking GDT again, and installs it again.
        broadcasts.clear();
        handler.handleClick(1, 2, 3, 4);
        SdkTestSupport.waitFor(() -> broadcasts.contains("complete:jm_gdt_download-1"));
        // Across both clicks the GDT click request went out once.
        assertEquals(1, server.bodiesOf("/files/gdt_click.json").size());
        assertEquals("application/vnd.android.package-archive", installer().getType());
    }

    @Test
    public void aFailedGdtRequestStartsNoDownloadAndTheNextClickAsksAgain() throws Exception {
        server.failPath("/files/gdt_click.json");
        AdEntity ad = creative("3", HOST + "/files/gdt_click.json", null);
        AdActionHandler handler = new AdActionHandler(app, ad);
        handler.handleClick(1, 2, 3, 4);

        SdkTestSupport.waitFor(() -> !server.bodiesOf("/files/gdt_click.json").isEmpty());
        // Gives a wrongly started download time to show up before asserting there was none.
        SdkTestSupport.settle(300);
        assertTrue(broadcasts.isEmpty());
        assertTrue(server.bodiesOf("/files/app.apk").isEmpty());
        // The link is left unchanged on failure, so the next click asks GDT again.
        assertEquals(HOST + "/files/gdt_click.json", ad.getAd_action().getLink());

        handler.handleClick(1, 2, 3, 4);
        SdkTestSupport.waitFor(() -> server.bodiesOf("/files/gdt_click.json").size() == 2);
        assertEquals(2, server.bodiesOf("/files/gdt_click.json").size());
    }

    @Test
    public void deeplinkOpensTheAppThatTakesItElseTheLandingPage() throws Exception {
        AdEntity ad = creative("4", LANDING, "sampleapp://open/42");
        click(ad);
        // With no app taking the deeplink, the landing page opens in the browser, passed in the
        // "bundle" extra.
        Intent fallback = shadowOf(app).getNextStartedActivity();
        assertEquals(JMBrowserActivity.class.getName(), fallback.getComponent().getClassName());
        assertEquals(LANDING, fallback.getBundleExtra("bundle").getString(JMBrowserActivity.URL));

        ResolveInfo sampleApp = new ResolveInfo();
        sampleApp.activityInfo = new ActivityInfo();
        sampleApp.activityInfo.packageName = "com.example.sampleapp";
        sampleApp.activityInfo.name = "com.example.sampleapp.MainActivity";
        // Registers an app for the same intent the handler builds, so the deeplink now resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(LayoutParamsFactory.getIntent("sampleapp://open/42"), sampleApp);
        click(ad);
        assertEquals(Uri.parse("sampleapp://open/42"), shadowOf(app).getNextStartedActivity().getData());
        SdkTestSupport.waitFor(() -> !server.bodiesOf("/track/deeplink").isEmpty());
        // The success tracker is sent once, with the click points 1, 2, 3, 4 filled in.
        assertEquals(Arrays.asList("dx=1.0&dy=2.0&ux=3.0&uy=4.0"), server.bodiesOf("/track/deeplink"));
    }

    @Test
    public void emptyOrNonHttpLinksOpenAndDownloadNothing() throws Exception {
        // An empty link for the browser and deeplink actions, and a non-http download link.
        click(creative("1", "", null));
        click(creative("4", "", null));
        click(creative("2", "market://details?id=sample", null));

        // Nothing is expected to happen, so a fixed wait stands in for a condition.
        SdkTestSupport.settle(300);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(broadcasts.isEmpty());
    }
}
