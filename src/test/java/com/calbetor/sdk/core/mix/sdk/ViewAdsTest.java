package com.calbetor.sdk.core.mix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.JMBrowserActivity;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmBannerListener;
import com.calbetor.sdk.common.ads.listener.JmDrawVideoListener;
import com.calbetor.sdk.common.ads.listener.JmInsertListener;
import com.calbetor.sdk.common.ads.listener.JmNativeListener;
import com.calbetor.sdk.common.ads.listener.JmSplashListener;
import com.calbetor.sdk.common.ads.widget.gif.GifView;
import com.calbetor.sdk.common.ads.widget.webview.JMWebView;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.proxy.IInsertAd;
import com.calbetor.sdk.common.proxy.INativeAd;
import com.calbetor.sdk.common.proxy.JMAD;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.ads.banner.BannerAdView;
import com.calbetor.sdk.core.inner.sdk.ads.draw.DrawVideoExpressAdView;
import com.calbetor.sdk.core.inner.sdk.ads.interstitial.InterstitialAdController;
import com.calbetor.sdk.core.inner.sdk.ads.nativead.NativeExpressAdView;
import com.calbetor.sdk.core.inner.sdk.resource.ResourceLookup;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import adserver.AdServerStandIn;

/**
 * Banner, interstitial, native express and draw video from JMAD to the app's listener: the SDK's own creative
 * shown, displayed and clicked; the fall-through along the slot's "3rd" list; and the branches the loads check.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewAdsTest extends SdkTestSupport {
    /**
     * Entries of a slot's "3rd" list; platforms are tried in the order the entries are listed.
     */
    private static final String JM = "{\"name\":\"JM\",\"value\":\"\"}";
    private static final String GDT = "{\"name\":\"GDT\",\"value\":\"gdt-pos\"}";
    private static final String TT = "{\"name\":\"TT\",\"value\":\"tt-code\"}";

    private Activity activity;
    private FrameLayout root;
    private FrameLayout box;
    private JMAD ad;
    private final List<String> log = SdkTestSupport.newLog();
    /** The arguments of the last onRequestSuccess. */
    private Object[] loaded;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        box = new FrameLayout(activity);
        // The box sits inside root so that a later sibling added to root can cover it.
        root.addView(box);
        activity.setContentView(root);
        ad = JMADManager.getInstance().create();
    }

    @After
    public void tearDown() {
        // These are static flags, so they would carry over to later tests in the same process
        // unless reset here.
        UnifiedBannerView.noFill = false;
        UnifiedInterstitialAD.noFill = false;
        NativeExpressAD.noFill = false;
        AdManager.hasGDT = true;
        JMTTAdManagerHolder.sInit = true;
    }

    @Test
    public void jmBannerIsShownInTheContainerDisplayedAndClicked() throws Exception {
        ad.loadBannerAd(activity, box, SdkTestSupport.slot("jm_banner"), listener(JmBannerListener.class));
        SdkTestSupport.waitFor(() -> log.contains("onRequestSuccess"));
        GifView creative = find(box, GifView.class);
        // The SDK's own creative is placed inside a BannerAdView.
        assertTrue(creative.getParent() instanceof BannerAdView);

        // The display is reported only after this delayed check has run on the main looper.
        pass(500);
        creative.performClick();
        // The trackers and beacons each go out on a worker thread of their own: wait for all of them.
        List<String> expected = Arrays.asList("1:JM", "3:JM", "4:JM", "5:JM");
        SdkTestSupport.waitFor(() -> !server.bodiesOf("/track/click").isEmpty() && !server.bodiesOf("/track/show").isEmpty()
                && events("jm_banner").equals(expected));

        assertEquals(Arrays.asList("onRequestSuccess", "onDisplayAd", "onClickAd"), log);
        assertEquals(Collections.singletonList("slot=jm_banner"), server.bodiesOf("/track/show"));
        // A click on the JM creative opens JMBrowserActivity.
        assertEquals(JMBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(expected, events("jm_banner"));
    }

    @Test
    public void jmInterstitialIsShownDisplayedClickedAndClosed() throws Exception {
        ad.loadInsert(activity, SdkTestSupport.slot("jm_insert"), listener(JmInsertListener.class));
        SdkTestSupport.waitFor(() -> log.contains("onRequestSuccess"));
        ((IInsertAd) loaded[0]).show();
        SdkTestSupport.waitFor(() -> log.contains("onDisplayAd"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), GifView.class).performClick();
        // On a mobile network the download action asks first.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkTestSupport.waitFor(() -> log.contains("onCloseAd") && !server.bodiesOf("/track/click").isEmpty());

        assertEquals(Arrays.asList("onRequestSuccess", "onDisplayAd", "onClickAd", "onCloseAd"), log);
        assertFalse(dialog.isShowing());
        assertEquals(1, server.bodiesOf("/track/click").size());

        // A second load is closed with the close button and no click, so no onClickAd is logged.
        log.clear();
        ad.loadInsert(activity, SdkTestSupport.slot("jm_insert"), listener(JmInsertListener.class));
        SdkTestSupport.waitFor(() -> log.contains("onRequestSuccess"));
        ((IInsertAd) loaded[0]).show();
        SdkTestSupport.waitFor(() -> log.contains("onDisplayAd"));
        // The close button comes last in the dialog's content.
        ViewGroup content = (ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GifView.class).getParent();
        content.getChildAt(content.getChildCount() - 1).performClick();
        SdkTestSupport.waitFor(() -> log.contains("onCloseAd"));
        assertEquals(Arrays.asList("onRequestSuccess", "onDisplayAd", "onCloseAd"), log);
    }

    @Test
    public void jmNativeIsRenderedDisplayedClickedAndClosed() throws Exception {
        ad.loadNative(activity, SdkTestSupport.slot("jm_native"), listener(JmNativeListener.class));
        SdkTestSupport.waitFor(() -> log.contains("onRequestSuccess"));
        INativeAd nativeAd = (INativeAd) loaded[0];
        nativeAd.render();
        box.addView(nativeAd.getAdView());
        // These three callbacks come in no fixed order, hence the set comparison.
        SdkTestSupport.waitFor(() -> log.size() == 3);
        assertEquals(new HashSet<>(Arrays.asList("onRequestSuccess", "onDisplayAd", "onRenderSuccess")), new HashSet<>(log));

        log.clear();
        NativeExpressAdView view = find(box, NativeExpressAdView.class);
        // The click target and close button are found by resource id through Utils.getId.
        view.findViewById(Utils.getId(ResourceLookup.Ids.adContainer, "id")).performClick();
        view.findViewById(Utils.getId(ResourceLookup.Ids.ivClose, "id")).performClick();
        SdkTestSupport.waitFor(() -> !server.bodiesOf("/track/click").isEmpty());

        assertEquals(Arrays.asList("onClickAd", "onCloseAd"), log);
        assertEquals(JMBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Closing empties the ad view.
        assertEquals(0, nativeAd.getAdView().getChildCount());
    }

    @Test
    public void jmDrawVideoIsDisplayedAndClicked() throws Exception {
        ad.loadDrawVideoAd(activity, SdkTestSupport.slot("jm_draw"), listener(JmDrawVideoListener.class));
        // The draw view reports onRenderSuccess before it is attached; onDisplayAd comes only
        // after it joins the box.
        SdkTestSupport.waitFor(() -> log.contains("onRenderSuccess"));
        box.addView((View) loaded[0]);
        SdkTestSupport.waitFor(() -> log.contains("onDisplayAd"));
        DrawVideoExpressAdView view = find(box, DrawVideoExpressAdView.class);
        view.findViewById(Utils.getId(ResourceLookup.ResourceIds.bottomLayout, "id")).performClick();
        SdkTestSupport.waitFor(() -> !server.bodiesOf("/track/click").isEmpty() && !server.bodiesOf("/track/show").isEmpty());

        assertEquals(Arrays.asList("onRequestSuccess", "onRenderSuccess", "onDisplayAd", "onClickAd"), log);
        assertEquals(Collections.singletonList("slot=jm_draw"), server.bodiesOf("/track/show"));
    }

    @Test
    public void aFailedJmCreativeFallsThroughToGdt() throws Exception {
        // An empty JM ads list then GDT: the banner, interstitial and native each fall through to
        // GDT.
        server.setReply("jm_gdt", reply(JM + "," + GDT, "{\"ad_type\":\"100\",\"ads\":[]}"));

        ad.loadBannerAd(activity, box, SdkTestSupport.slot("jm_gdt"), listener(JmBannerListener.class));
        SdkTestSupport.waitFor(() -> log.contains("onRequestSuccess"));
        assertTrue(find(box, UnifiedBannerView.class) != null);

        log.clear();
        ad.loadInsert(activity, SdkTestSupport.slot("jm_gdt"), listener(JmInsertListener.class));
        SdkTestSupport.waitFor(() -> log.contains("onRequestSuccess"));
        ((IInsertAd) loaded[0]).show();
        SdkTestSupport.waitFor(() -> log.contains("onDisplayAd"));
        assertEquals(Arrays.asList("onRequestSuccess", "onDisplayAd"), log);

        log.clear();
        ad.loadNative(activity, SdkTestSupport.slot("jm_gdt"), listener(JmNativeListener.class));
        SdkTestSupport.waitFor(() -> log.contains("onRequestSuccess"));
        INativeAd nativeAd = (INativeAd) loaded[0];
        nativeAd.render();
        SdkTestSupport.waitFor(() -> log.contains("onRenderSuccess"));
        assertTrue(find(nativeAd.getAdView(), NativeExpressADView.class) != null);

        // One "3:GDT" and one "2:JM" per load, three loads in all.
        SdkTestSupport.waitFor(() -> Collections.frequency(events("jm_gdt"), "3:GDT") == 3 && Collections.frequency(events("jm_gdt"), "2:JM") == 3);
        assertEquals(3, Collections.frequency(events("jm_gdt"), "3:GDT"));
        assertEquals(3, Collections.frequency(events("jm_gdt"), "2:JM"));
    }

    @Test
    public void aGdtNoFillFallsThroughToPangle() throws Exception {
        server.setReply("gdt_tt", reply(GDT + "," + TT, null));
        // The banner is not loaded here, so only these two no-fill flags are set.
        UnifiedInterstitialAD.noFill = true;
        NativeExpressAD.noFill = true;

        ad.loadInsert(activity, SdkTestSupport.slot("gdt_tt"), listener(JmInsertListener.class));
        SdkTestSupport.waitFor(() -> log.contains("onRequestSuccess"));
        ((IInsertAd) loaded[0]).show();
        SdkTestSupport.waitFor(() -> log.contains("onDisplayAd"));
        assertEquals(Arrays.asList("onRequestSuccess", "onDisplayAd"), log);

        log.clear();
        ad.loadNative(activity, SdkTestSupport.slot("gdt_tt"), listener(JmNativeListener.class));
        SdkTestSupport.waitFor(() -> log.contains("onRequestSuccess"));
        ((INativeAd) loaded[0]).render();
        SdkTestSupport.waitFor(() -> log.contains("onRenderSuccess"));
        assertEquals(Arrays.asList("onRequestSuccess", "onRenderSuccess"), log);

        // The draw video is not served by GDT at all: it moves on to Pangle.
        log.clear();
        ad.loadDrawVideoAd(activity, SdkTestSupport.slot("gdt_tt"), listener(JmDrawVideoListener.class));
        SdkTestSupport.waitFor(() -> log.contains("onRequestSuccess"));
        assertEquals("onRequestSuccess", log.get(0));
        assertFalse(log.toString().contains("onAdError"));

        // The interstitial, native and draw video each log one pair.
        SdkTestSupport.waitFor(() -> Collections.frequency(events("gdt_tt"), "3:TT") == 3 && Collections.frequency(events("gdt_tt"), "2:GDT") == 3);
        assertEquals(3, Collections.frequency(events("gdt_tt"), "3:TT"));
        assertEquals(3, Collections.frequency(events("gdt_tt"), "2:GDT"));
    }

    @Test
    public void theRequestGateAndAnEmptySlotReachTheApp() throws Exception {
        // With the SDK reset, all four types answer 25088 and no request reaches the server.
        SdkTestSupport.resetSdk();
        loadAll("jm_banner");
        SdkTestSupport.settle(200);
        assertEquals(Collections.nCopies(4, "onAdError(25088)"), log);
        assertTrue(server.bodiesOf("/adsdk").isEmpty());

        log.clear();
        // Restarting the SDK reopens requests for the rest of the test.
        SdkTestSupport.startSdk(RuntimeEnvironment.getApplication());
        loadAll("no_such_slot");
        SdkTestSupport.waitFor(() -> log.size() == 4);
        assertEquals(Collections.nCopies(4, "onAdError(25344)"), log);

        // A slot whose only platform fails has no ad either.
        log.clear();
        server.setReply("jm_only", reply(JM, "{\"ad_type\":\"100\",\"ads\":[]}"));
        loadAll("jm_only");
        SdkTestSupport.waitFor(() -> log.size() == 4);
        assertEquals(Collections.nCopies(4, "onAdError(25344)"), log);
    }

    @Test
    public void aCoveredJmBannerIsNotDisplayed() throws Exception {
        ad.loadBannerAd(activity, box, SdkTestSupport.slot("jm_banner"), listener(JmBannerListener.class));
        SdkTestSupport.waitFor(() -> log.contains("onRequestSuccess"));
        View cover = new View(activity);
        root.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The cover is laid out before the delayed display check runs, so the check sees the
        // banner covered.
        SdkTestSupport.settle(50);
        pass(500);
        SdkTestSupport.waitFor(() -> log.size() == 2);

        // The view's 25089 ends the JM entry; with none left the app hears there is no ad.
        assertEquals(Arrays.asList("onRequestSuccess", "onAdError(25344)"), log);
        assertTrue(server.bodiesOf("/track/show").isEmpty());
        List<String> expected = Arrays.asList("1:JM", "2:JM", "3:JM");
        SdkTestSupport.waitFor(() -> events("jm_banner").equals(expected));
        assertEquals(expected, events("jm_banner"));
    }

    @Test
    public void aCreativeThatCannotBeFetchedFailsToRender() throws Exception {
        // %s is filled with the ad type: 160 for the native, 300 for the interstitial. The picture
        // URL names a file the server does not have.
        String missing = "{\"ad_type\":\"%s\",\"ads\":[{\"mtype\":\"1\",\"creative_id\":\"m\",\"title\":\"t\",\"desc\":\"d\","
                + "\"ad_action\":{\"action\":\"1\",\"link\":\"http://" + AdServerStandIn.HOST + ":6800/l\"},"
                + "\"pic\":[\"http://" + AdServerStandIn.HOST + ":6800/files/missing.png\"]}]}";
        server.setReply("jm_native_missing", reply(JM, String.format(missing, "160")));
        // GDT follows JM here, so the interstitial has a platform to fall through to.
        server.setReply("jm_insert_missing", reply(JM + "," + GDT, String.format(missing, "300")));

        ad.loadNative(activity, SdkTestSupport.slot("jm_native_missing"), listener(JmNativeListener.class));
        SdkTestSupport.waitFor(() -> log.contains("onRequestSuccess"));
        ((INativeAd) loaded[0]).render();
        box.addView(((INativeAd) loaded[0]).getAdView());
        SdkTestSupport.waitFor(() -> log.contains("onRenderFailed"));
        assertFalse(log.contains("onRenderSuccess"));

        // The interstitial's picture fails before it is offered (25602): the next platform serves.
        log.clear();
        ad.loadInsert(activity, SdkTestSupport.slot("jm_insert_missing"), listener(JmInsertListener.class));
        SdkTestSupport.waitFor(() -> log.contains("onRequestSuccess"));
        SdkTestSupport.waitFor(() -> events("jm_insert_missing").containsAll(Arrays.asList("2:JM", "3:GDT")));
        // The JM picture failure does not reach the app; only the request success is logged.
        assertEquals(Collections.singletonList("onRequestSuccess"), log);
        assertTrue(events("jm_insert_missing").containsAll(Arrays.asList("2:JM", "3:GDT")));
    }

    @Test
    public void aMissingGdtSdkEndsTheLoadWhileAnUnstartedPangleIsSkipped() throws Exception {
        server.setReply("gdt_tt", reply(GDT + "," + TT, null));
        // A missing GDT SDK ends the banner, interstitial and native loads with 25346 even though
        // TT follows.
        AdManager.hasGDT = false;
        ad.loadBannerAd(activity, box, SdkTestSupport.slot("gdt_tt"), listener(JmBannerListener.class));
        ad.loadInsert(activity, SdkTestSupport.slot("gdt_tt"), listener(JmInsertListener.class));
        ad.loadNative(activity, SdkTestSupport.slot("gdt_tt"), listener(JmNativeListener.class));
        SdkTestSupport.waitFor(() -> log.size() == 3);
        assertEquals(Collections.nCopies(3, "onAdError(25346)"), log);

        log.clear();
        AdManager.hasGDT = true;
        // With TT unstarted, TT is skipped and GDT serves both loads, logging one "2:TT" and one
        // "3:GDT" each.
        JMTTAdManagerHolder.sInit = false;
        server.setReply("tt_gdt", reply(TT + "," + GDT, null));
        ad.loadInsert(activity, SdkTestSupport.slot("tt_gdt"), listener(JmInsertListener.class));
        ad.loadNative(activity, SdkTestSupport.slot("tt_gdt"), listener(JmNativeListener.class));
        SdkTestSupport.waitFor(() -> log.size() == 2);
        assertEquals(Collections.nCopies(2, "onRequestSuccess"), log);
        SdkTestSupport.waitFor(() -> Collections.frequency(events("tt_gdt"), "3:GDT") == 2 && Collections.frequency(events("tt_gdt"), "2:TT") == 2);
        assertEquals(2, Collections.frequency(events("tt_gdt"), "3:GDT"));
        assertEquals(2, Collections.frequency(events("tt_gdt"), "2:TT"));

        // Draw video falls through on "no ad" only, so an unstarted Pangle reaches the app.
        log.clear();
        ad.loadDrawVideoAd(activity, SdkTestSupport.slot("tt_gdt"), listener(JmDrawVideoListener.class));
        SdkTestSupport.waitFor(() -> !log.isEmpty());
        assertEquals(Collections.singletonList("onAdError(25353)"), log);
    }

    @Test
    public void aNativeFallingBackToAMissingGdtSdkGoesOnToTheNextPlatform() throws Exception {
        // Here GDT is reached only after TUIA; missing, it is passed over and the native still
        // succeeds.
        server.setReply("tuia_gdt_tt", reply("{\"name\":\"TUIA\",\"value\":\"t\"}," + GDT + "," + TT, null));
        AdManager.hasGDT = false;
        ad.loadNative(activity, SdkTestSupport.slot("tuia_gdt_tt"), listener(JmNativeListener.class));
        SdkTestSupport.waitFor(() -> !log.isEmpty());
        assertEquals(Collections.singletonList("onRequestSuccess"), log);
    }

    @Test
    public void anInsertShownBeforeItLoadedDoesNothingAndAJmNativeViewCanBeMade() throws Exception {
        // Calling show before any load neither calls the listener nor throws.
        new InsertAdController(activity, SdkTestSupport.slot("jm_insert"), listener(JmInsertListener.class)).show();
        assertTrue(log.isEmpty());

        JmNativeView view = new JmNativeView();
        // setView adds exactly the one view given.
        view.setView(new View(activity));
        assertEquals(1, view.getChildCount());
    }

    @Test
    public void aJmEntryWithoutAnAdIsAnErrorAndAnEmptyJmInterstitialMovesOn() throws Exception {
        server.setReply("jm_no_info", reply(JM, null));
        server.setReply("jm_300_gdt", reply(JM + "," + GDT, "{\"ad_type\":\"300\",\"ads\":[]}"));
        ad.loadDrawVideoAd(activity, SdkTestSupport.slot("jm_no_info"), listener(JmDrawVideoListener.class));
        // Waiting for each answer in turn keeps the log in call order.
        SdkTestSupport.waitFor(() -> log.size() == 1);
        ad.loadInsert(activity, SdkTestSupport.slot("jm_300_gdt"), listener(JmInsertListener.class));
        SdkTestSupport.waitFor(() -> log.size() == 2);
        assertEquals(Arrays.asList("onAdError(25344)", "onRequestSuccess"), log);

        log.clear();
        // The splash with no ad_info is only required to end in some onAdError; the code is not
        // pinned.
        ad.loadSplashAd(activity, SdkTestSupport.slot("jm_no_info"), box, listener(JmSplashListener.class));
        SdkTestSupport.waitFor(() -> log.toString().contains("onAdError"));
        assertTrue(log.toString(), log.toString().contains("onAdError"));
    }

    /** The SDK's own interstitial dialog: with no creative, with no listener, and with a finger dragged over HTML. */
    @Test
    public void jmInterstitialDialogWithoutACreativeOrAListenerOrDraggedOver() throws Exception {
        // An empty creative list logs onViewReady and then 25088 twice.
        showJmDialog("[]", true);
        assertEquals(Arrays.asList("onViewReady", "onAdError(25088)", "onAdError(25088)"), log);

        // Without a listener, the close button still dismisses the dialog.
        Dialog dialog = showJmDialog("[{\"mtype\":\"1\",\"pic\":[\"http://" + AdServerStandIn.HOST + ":6800/files/banner.png\"]}]", false);
        ViewGroup content = (ViewGroup) find(dialog.getWindow().getDecorView(), GifView.class).getParent();
        content.getChildAt(content.getChildCount() - 1).performClick();
        SdkTestSupport.settle(100);
        assertFalse(dialog.isShowing());

        log.clear();
        dialog = showJmDialog("[{\"mtype\":\"2\",\"html\":\"<p>ad</p>\",\"ad_action\":{\"action\":\"1\",\"link\":\"http://"
                + AdServerStandIn.HOST + ":6800/l\"}}]", true);
        JMWebView web = find(dialog.getWindow().getDecorView(), JMWebView.class);
        // A down, two moves and an up over the HTML count as one click.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            web.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 20, 0));
        }
        assertEquals(1, Collections.frequency(log, "onClickAd"));
    }

    /** Loads a type-300 creative list straight into the SDK's own interstitial and shows it, with or without its listener. */
    private Dialog showJmDialog(String ads, boolean withListener) throws Exception {
        JmAdSlot slot = SdkTestSupport.slot("jm_dialog");
        // The creative JSON is set on the slot directly, so no request is made to the server.
        slot.jsonString = "{\"ad_type\":\"300\",\"ads\":" + ads + "}";
        SdkContext.getAdCallbacks(activity).load(slot, SdkTestSupport.recorder(AdCallbacks.AdInteractionListener.class, log));
        SdkTestSupport.settle(100);
        if (!withListener) {
            // The listener is cleared after the load and before render, so render runs with none.
            InterstitialAdController.getInstance().listener = null;
        }
        InterstitialAdController.getInstance().render();
        SdkTestSupport.settle(100);
        return ShadowDialog.getLatestDialog();
    }

    private void loadAll(String slotId) {
        ad.loadBannerAd(activity, box, SdkTestSupport.slot(slotId), listener(JmBannerListener.class));
        ad.loadInsert(activity, SdkTestSupport.slot(slotId), listener(JmInsertListener.class));
        ad.loadNative(activity, SdkTestSupport.slot(slotId), listener(JmNativeListener.class));
        ad.loadDrawVideoAd(activity, SdkTestSupport.slot(slotId), listener(JmDrawVideoListener.class));
    }

    /** A recording listener that also keeps what onRequestSuccess hands over. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        T recorder = SdkTestSupport.recorder(type, log);
        // Every call is forwarded to the recorder; onRequestSuccess's arguments are also kept in
        // loaded.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("onRequestSuccess")) {
                loaded = args;
            }
            return method.invoke(recorder, args);
        });
    }

    private List<String> events(String slotId) {
        return events(server, slotId);
    }

    /** The ad events the server received for a slot, as "event:platform", sorted (each is sent on its own worker thread). */
    static List<String> events(AdServerStandIn server, String slotId) {
        List<String> events = new ArrayList<>();
        for (String body : server.bodiesOf("/eventlog")) {
            try {
                JSONObject event = new JSONObject(body);
                // Bodies for other slots are skipped; a body that fails to parse fails the test,
                // with the body as the message.
                if (slotId.equals(event.optString("slot_id"))) {
                    events.add(event.getInt("event") + ":" + event.getString("platform"));
                }
            } catch (JSONException e) {
                throw new AssertionError(body, e);
            }
        }
        Collections.sort(events);
        return events;
    }

    private static String reply(String third, String adInfo) {
        // A null adInfo leaves out the ad_info key altogether, the case of a JM entry with no ad.
        return "{\"code\":200,\"data\":{\"action\":2,\"3rd\":[" + third + "]"
                + (adInfo == null ? "" : ",\"ad_info\":" + adInfo) + "}}";
    }

    /** Lets the main looper's clock run on, for the views' delayed checks. */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first view of that type in the view's tree. */
    private static <V extends View> V find(View view, Class<V> type) {
        // Depth-first, returning the first match or null; callers that dereference the result fail
        // with an exception when the view is absent.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
