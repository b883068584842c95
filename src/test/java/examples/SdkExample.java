package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMADManager;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmBannerListener;
import com.calbetor.sdk.common.ads.listener.JmDrawVideoListener;
import com.calbetor.sdk.common.ads.listener.JmFeedNativeListener;
import com.calbetor.sdk.common.ads.listener.JmInsertListener;
import com.calbetor.sdk.common.ads.listener.JmInsertVideoListener;
import com.calbetor.sdk.common.ads.listener.JmInterActionListener;
import com.calbetor.sdk.common.ads.listener.JmNativeDataListener;
import com.calbetor.sdk.common.ads.listener.JmNativeListener;
import com.calbetor.sdk.common.ads.listener.JmRewardVideoListener;
import com.calbetor.sdk.common.ads.listener.JmSplashListener;
import com.calbetor.sdk.common.ads.widget.gif.GifView;
import com.calbetor.sdk.common.dynamic.ChannelController;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.dynamic.SDKConfig;
import com.calbetor.sdk.common.proxy.IBannerAd;
import com.calbetor.sdk.common.proxy.IDrawVideoAd;
import com.calbetor.sdk.common.proxy.IInsertAd;
import com.calbetor.sdk.common.proxy.IInsertVideoAd;
import com.calbetor.sdk.common.proxy.IInterAction;
import com.calbetor.sdk.common.proxy.INativeAd;
import com.calbetor.sdk.common.proxy.JMAD;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import adserver.AdServerStandIn;

/**
 * Start 3: the ad SDK as the game uses it. Starts the ad-server stand-in, points the SDK at it, starts the SDK,
 * takes a JMAD and calls each of its loads and shows once; every listener callback is printed as it comes, and at
 * the end every request the stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /** The arguments of each callback heard, by "step.callback". */
    private final Map<String, Object[]> heard = new ConcurrentHashMap<>();
    /**
     * The host activity, built after SDK init. listener() records callbacks by "step.method" in
     * heard, so a later call of the same method replaces the earlier arguments.
     */
    private Activity activity;

    @Test
    public void run() throws Exception {
        AdServerStandIn server = AdServerStandIn.start();
        try {
            play(server);
        } finally {
            server.stop();
        }
    }

    private void play(AdServerStandIn server) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The server settings must be in place before init, which starts the config handshake
        // against that host.
        SDKConfig.sNetEnvironment = SDKConfig.NetEnvironment.DEV;
        SDKConfig.sServerHost = AdServerStandIn.HOST;
        System.out.println("1. server " + SDKConfig.sNetEnvironment + " at " + SDKConfig.sServerHost
                + "; AdManager.getInstance().init(app, \"10001\", true) -> " + AdManager.getInstance().init(app, "10001", true));
        // Waits for the handshake to move the status past INIT_START before anything is loaded.
        waitFor("config", () -> ChannelController.InitStatus.CURRENT_STATUS > ChannelController.InitStatus.INIT_START);
        System.out.println("   config handshake status " + ChannelController.InitStatus.CURRENT_STATUS + "; GDT " + AdManager.hasGDT
                + ", Pangle started " + JMTTAdManagerHolder.sInit + ", TUIA ready " + AdManager.hasInitTuia + " (key " + AdManager.tuia_appkey + ")");

        System.out.println("   the system's battery broadcast (level 80) reaches the SDK's receiver");
        // Level 80 is passed as EXTRA_LEVEL, the extra the SDK's battery receiver reads.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup().get();
        JMAD ad = JMADManager.getInstance().create();
        System.out.println("   JMADManager.getInstance().create() -> " + ad.getClass().getSimpleName());

        System.out.println("2. banner");
        ad.loadBannerAd(activity, container(), slot("jm_banner"), listener(JmBannerListener.class, "banner"));
        waitFor("banner", "banner.onDisplayAd", "banner.onAdError");

        System.out.println("3. interstitial");
        ad.loadInsert(activity, slot("jm_insert"), listener(JmInsertListener.class, "insert"));
        // waitFor returns the first callback's first argument, so insert is null when only
        // onAdError was heard or nothing came.
        IInsertAd insert = waitFor("insert", "insert.onRequestSuccess", "insert.onAdError");
        if (insert != null) {
            System.out.println("   IInsertAd.show()");
            insert.show();
            if (waitFor("insert.show", "insert.onDisplayAd", "insert.onAdError") != null) {
                System.out.println("   the user taps it (a download ad) and agrees to download on a mobile network");
                // The tap goes to the GifView inside the latest dialog. The download prompt then
                // becomes the latest dialog, and its positive button is pressed.
                find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GifView.class).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // peek does not consume the intent, so getNextStartedActivity below still returns
                // it.
                waitFor("insert.install", () -> shadowOf(activity).peekNextStartedActivity() != null);
                Intent install = shadowOf(activity).getNextStartedActivity();
                System.out.println("   the downloaded APK goes to the system installer: " + install + ", data " + install.getData());
            }
        }

        System.out.println("4. native express");
        ad.loadNative(activity, slot("jm_native"), listener(JmNativeListener.class, "native"));
        INativeAd nativeAd = waitFor("native", "native.onRequestSuccess", "native.onAdError");
        if (nativeAd != null) {
            System.out.println("   INativeAd.render(), its view in the game's layout");
            // The view is added to the layout before render(), so rendering happens in place.
            container().addView(nativeAd.getAdView());
            nativeAd.render();
            waitFor("native.render", "native.onRenderSuccess", "native.onRenderFailed");
        }

        System.out.println("5. draw video");
        ad.loadDrawVideoAd(activity, slot("jm_draw"), listener(JmDrawVideoListener.class, "draw"));
        if (waitFor("draw", "draw.onRequestSuccess", "draw.onAdError") != null) {
            System.out.println("   its view in the game's layout");
            // The draw video's view is the first argument of onRequestSuccess.
            container().addView((View) heard.get("draw.onRequestSuccess")[0]);
            waitFor("draw.show", "draw.onDisplayAd", "draw.onPlayError");
        }

        System.out.println("6. splash");
        ad.loadSplashAd(activity, slot("jm_splash"), container(), listener(JmSplashListener.class, "splash"));
        if (waitFor("splash", "splash.onDisplayAd", "splash.onAdError") != null) {
            System.out.println("   the splash counts down, then the game goes on");
            waitFor("splash.end", "splash.onCloseAd");
        }

        System.out.println("7. rewarded video");
        ad.loadRewardVideo(activity, slot("jm_reward"), listener(JmRewardVideoListener.class, "reward"));
        if (waitFor("reward", "reward.onRewardVideoCached", "reward.onAdError") != null) {
            System.out.println("   JMAD.showRewardVideo(activity)");
            ad.showRewardVideo(activity);
            // The started player is opened before the waits, because the display and reward
            // callbacks come from it.
            ActivityController<? extends Activity> player = openStartedActivity();
            // onVideoComplete also ends this wait, in case display was not reported first.
            waitFor("reward.show", "reward.onDisplayAd", "reward.onVideoComplete", "reward.onAdError");
            waitFor("reward.end", "reward.onReward", "reward.onAdError");
            if (player != null) {
                System.out.println("   the user closes the player");
                // finish() followed by the lifecycle teardown plays the user closing the player.
                player.get().finish();
                player.pause().stop().destroy();
                waitFor("reward.close", "reward.onCloseAd");
            }
        }

        System.out.println("8. interstitial video");
        ad.loadInsertVideo(activity, slot("jm_insert_video"), listener(JmInsertVideoListener.class, "insertVideo"));
        if (waitFor("insertVideo", "insertVideo.onVideoCached", "insertVideo.onAdError") != null) {
            System.out.println("   JMAD.showInsertVideo(activity)");
            ad.showInsertVideo(activity);
            ActivityController<? extends Activity> player = openStartedActivity();
            waitFor("insertVideo.show", "insertVideo.onDisplayAd", "insertVideo.onVideoComplete", "insertVideo.onAdError");
            // Returns at once when onVideoComplete was already heard in the previous wait.
            waitFor("insertVideo.end", "insertVideo.onVideoComplete", "insertVideo.onAdError");
            // The close is awaited only if the player finished itself.
            if (player != null && player.get().isFinishing()) {
                System.out.println("   the player finished itself; the system destroys it");
                player.pause().stop().destroy();
                waitFor("insertVideo.close", "insertVideo.onCloseAd");
            }
        }

        System.out.println("9. native data");
        ad.loadNativeDataAd(slot("jm_native_data"), listener(JmNativeDataListener.class, "data"));
        waitFor("data", "data.loadNativeDataAd", "data.onAdError");

        System.out.println("10. feed native");
        ad.loadFeedNative(activity, slot("jm_feed"), listener(JmFeedNativeListener.class, "feed"));
        waitFor("feed", "feed.loadFeedNativeAd", "feed.onAdError");

        System.out.println("11. TUIA interaction");
        ad.loadInterAction(activity, slot("tuia_interaction"), listener(JmInterActionListener.class, "inter"));
        IInterAction inter = waitFor("inter", "inter.onReceiveAd", "inter.onError");
        if (inter != null) {
            System.out.println("   IInterAction.show()");
            inter.show();
            waitFor("inter.show", "inter.onDisplay", "inter.onError");
        }

        System.out.println("12. destroy and recycle");
        // The banner comes from the last argument of onRequestSuccess, a callback the banner step
        // did not wait for. It is null if it never came.
        IBannerAd banner = last("banner.onRequestSuccess");
        if (banner != null) {
            banner.destroy();
            System.out.println("   IBannerAd.destroy()");
        }
        if (insert != null) {
            insert.destroy();
            System.out.println("   IInsertAd.destroy()");
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            System.out.println("   INativeAd.destroy()");
        }
        IDrawVideoAd draw = last("draw.onRequestSuccess");
        if (draw != null) {
            draw.destroy();
            System.out.println("   IDrawVideoAd.destroy()");
        }
        IInsertVideoAd insertVideo = last("insertVideo.onVideoCached");
        if (insertVideo != null) {
            insertVideo.destroy();
            System.out.println("   IInsertVideoAd.destroy()");
        }
        ad.destroyRewardVideo();
        ad.recycler();
        System.out.println("   JMAD.destroyRewardVideo(), JMAD.recycler()");
        // 40 rounds of 25 ms let the destroy and recycle work run on both clocks before the log is
        // printed.
        for (int i = 0; i < 40; i++) {
            idle();
            Thread.sleep(25);
        }

        System.out.println("13. the ad-server stand-in received " + server.received.size() + " requests:");
        // The list's monitor is held while iterating, so nothing added under the same lock
        // interleaves with the loop.
        synchronized (server.received) {
            for (AdServerStandIn.Received r : server.received) {
                System.out.println("   " + r.method + " " + r.path + " " + brief(r.body));
            }
        }
    }

    /** A request body without the device block that every report repeats. */
    private static String brief(String body) {
        // Drops the four keys every report repeats. A body that is not JSON is returned as is, and
        // a null body becomes "".
        try {
            JSONObject json = new JSONObject(body);
            for (String key : new String[]{"device", "time", "package_name", "sdk_version"}) {
                json.remove(key);
            }
            return json.toString();
        } catch (Exception notJson) {
            return body == null ? "" : body;
        }
    }

    private static JmAdSlot slot(String slotId) {
        System.out.println("   slot " + slotId);
        // Every slot asks for 640×100, whatever its kind.
        return new JmAdSlot.Builder().setSlotId(slotId).setWidth(640).setHeight(100).build();
    }

    /** A new view in the game's layout for an ad to fill. */
    private ViewGroup container() {
        FrameLayout box = new FrameLayout(activity);
        activity.addContentView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return box;
    }

    /** The game's listener: prints each callback and keeps its arguments. */
    private <T> T listener(Class<T> type, String step) {
        // Object methods are answered locally: equals by identity, hashCode by identity hash,
        // toString by the interface's simple name. Everything else is printed, recorded and
        // returns null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            List<String> shown = new ArrayList<>();
            for (Object arg : args == null ? new Object[0] : args) {
                // AdError shows its code and message, a List its size, null and numbers their
                // value, and anything else its class's simple name.
                shown.add(arg instanceof AdError ? ((AdError) arg).getErrorCode() + " " + ((AdError) arg).getErrorMsg()
                        : arg instanceof List ? ((List<?>) arg).size() + " ads"
                        : arg == null || arg instanceof Number ? String.valueOf(arg) : arg.getClass().getSimpleName());
            }
            System.out.println("   " + type.getSimpleName() + "." + method.getName() + "(" + String.join(", ", shown) + ")");
            // A callback with no arguments is stored as an empty array, so its key still counts as
            // heard.
            heard.put(step + "." + method.getName(), args == null ? new Object[0] : args);
            return null;
        }));
    }

    /** Runs the main looper until one of the callbacks is heard (10 s at most); returns the first one's first argument. */
    @SuppressWarnings("unchecked")
    private <T> T waitFor(String step, String... callbacks) throws InterruptedException {
        waitFor(step, () -> {
            for (String callback : callbacks) {
                if (heard.containsKey(callback)) {
                    return true;
                }
            }
            return false;
        });
        // The result is taken from callbacks[0] only. Callers list the success callback first so a
        // failure yields null.
        Object[] args = heard.get(callbacks[0]);
        // A success callback with no arguments returns TRUE, so callers' non-null checks still
        // pass.
        return args == null ? null : args.length == 0 ? (T) Boolean.TRUE : (T) args[0];
    }

    private void waitFor(String step, BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 s of wall time. Each round advances the looper 25 ms and sleeps 25
        // ms.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(25);
        }
        if (!done.getAsBoolean()) {
            System.out.println("   (" + step + ": nothing heard within 10 s)");
        }
        // After the condition holds, 10 more rounds (250 ms) let follow-on callbacks arrive before
        // the next step.
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(25);
        }
    }

    /** The last argument of a callback heard, or null. */
    @SuppressWarnings("unchecked")
    private <T> T last(String callback) {
        Object[] args = heard.get(callback);
        // The last argument is taken because the ad object follows any leading arguments.
        return args == null || args.length == 0 ? null : (T) args[args.length - 1];
    }

    /**
     * Plays the system's part: opens the Activity the SDK started, if any, and gives its video view a surface
     * (Robolectric draws none; its media player plays any source for 3 s, rendering from the start).
     */
    private ActivityController<? extends Activity> openStartedActivity() throws Exception {
        // Delivers a pending startActivity before the shadow is asked for it.
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("   activity started by the SDK: " + (started == null ? "none" : started.getComponent().getClassName()));
        if (started == null) {
            return null;
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(3000, 0);
            // Every source plays for 3000 ms, and rendering starts at 1 ms.
            media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return media;
        });
        // Builds whatever Activity class the SDK's Intent names, with that Intent, so its extras
        // reach it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup();
        Activity video = controller.get();
        idle();
        // Only the first TextureView in the tree gets a surface.
        TextureView surface = find(video.getWindow().getDecorView(), TextureView.class);
        if (surface != null) {
            surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        }
        return controller;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets 25 ms of the main thread's time pass. */
    private static void idle() {
        // idleFor advances the main looper's clock 25 ms and runs what falls due, which is unlike
        // idle() with no argument.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }
}
