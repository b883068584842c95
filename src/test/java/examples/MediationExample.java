package examples;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbetor.sdk.common.dynamic.ChannelController;
import com.calbetor.sdk.common.dynamic.SDKConfig;
import com.calbetor.sdk.core.mix.sdk.adapters.JmVideoActivity;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;
import com.valdarix.common.UserApp;
import com.valdarix.jh.adapters.DAUAdapter;
import com.valdarix.jh.adapters.DAUBannerAdapter;
import com.valdarix.jh.adapters.DAUInterstitialAdapter;
import com.valdarix.jh.adapters.DAUSplashAdapter;
import com.valdarix.jh.adapters.DAUVideoAdapter;
import com.valdarix.jh.adapters.GDTBanner2Adapter;
import com.valdarix.jh.adapters.GDTExpress2InterstitialAdapter;
import com.valdarix.jh.adapters.GDTExpressSplashAdapter;
import com.valdarix.jh.adapters.GDTExpressVideoAdapter;
import com.valdarix.jh.adapters.GDTNative2IntersAdapter;
import com.valdarix.jh.adapters.MintegralVideoAdapter;
import com.valdarix.jh.adapters.MintegralVideoInterstitialAdapter;
import com.valdarix.jh.adapters.UniplayAdsApp;
import com.valdarix.jh.adapters.UniplayBannerAdapter;
import com.valdarix.jh.adapters.UniplayInterstitialAdapter;
import com.valdarix.jh.adapters.UniplayNativeIntersitialAdapter;
import com.valdarix.jh.adapters.UniplaySplashAdapter;
import com.valdarix.jh.adapters.UniplayVideoAdapter;
import com.valdarix.jh.adapters.UniplayVideoIntersAdapter;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUAdzBaseConfig;
import com.valdarix.jh.config.DAUBannerConfig;
import com.valdarix.jh.config.DAUInterstitialConfig;
import com.valdarix.jh.config.DAUSplashConfig;
import com.valdarix.jh.config.DAUVideoConfig;
import com.valdarix.jh.listenser.DAUBannerCoreListener;
import com.valdarix.jh.listenser.DAUInterstitialCoreListener;
import com.valdarix.jh.listenser.DAUSplashCoreListener;
import com.valdarix.jh.listenser.DAUVideoCoreListener;
import com.valdarix.jh.sdk.DAUAdzManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import adserver.AdServerStandIn;

/**
 * Start 2: the mediation host's part for the GDT, Mintegral and Uniplay adapters. The host fills the zone configs, then for
 * each adapter creates it with its configs and a core listener, requests, shows on success, relays onResume and
 * onPause and finishes it; every callback an adapter hands the host is printed. (The user's taps are played too.)
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {
    /**
     * The activity, its content view and the callback counter are shared by every step of run().
     */
    private Activity activity;
    private ViewGroup content;
    /**
     * Counts every callback the Host prints. request() and the splash loop compare it with a
     * snapshot to tell that an answer came.
     */
    private int heard;

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup().get();
        content = activity.findViewById(android.R.id.content);
        // The current app is set before any adapter is created.
        UserApp.setCurApp(app);
        // Must start before the GDT adapters request, because it points NativeUnifiedAD's picture
        // and icon URLs at this local server.
        HttpServer creatives = startGdtCreativeHost();

        DAUBannerConfig banner = zone(new DAUBannerConfig(), plat(679, "1101152570,8863364436303842593"));
        // The order of plats fixes their index in adPlatDistribConfigs. The interstitials below
        // take indexes 0, 1 and 2, and uniplay() appends 3, 4 and 5.
        DAUInterstitialConfig inters = zone(new DAUInterstitialConfig(), plat(733, "1101152570,7020785136"),
                plat(667, "1101152570,6040749702835933"), plat(661, "118690/7c22942b749fe6a6e361b675e96b3ee9,146880"));
        DAUSplashConfig splash = zone(new DAUSplashConfig(), plat(103, "1101152570,8863364436303842593"));
        // skipBtn 1 and showMaxTime 2 are printed in step 4 as "skip badge, 2 s at most".
        splash.skipBtn = 1;
        splash.showMaxTime = 2;
        DAUVideoConfig video = zone(new DAUVideoConfig(), plat(103, "1101152570,5040942242835423"),
                plat(661, "118690/7c22942b749fe6a6e361b675e96b3ee9,146879"));
        // A LinkedHashMap keeps insertion order, so the zone keys print as banner, inters, splash,
        // video.
        Map<String, DAUAdzBaseConfig> zones = new LinkedHashMap<>();
        zones.put("banner", banner);
        zones.put("inters", inters);
        zones.put("splash", splash);
        zones.put("video", video);
        // The zones are installed in the manager singleton before any adapter is built.
        DAUAdzManager.getInstance().adzConfigs = zones;
        System.out.println("1. host activity " + activity.getClass().getName() + "; zones " + zones.keySet());

        System.out.println("2. banner");
        RelativeLayout bannerRoot = newRootView();
        GDTBanner2Adapter b = new GDTBanner2Adapter(bannerRoot, activity, banner, banner.adPlatDistribConfigs.get(0), host);
        // Show steps run only when request() saw a callback and no timeout.
        if (request(b)) {
            b.onResume();
            b.onPause();
            View view = bannerRoot.getChildAt(0);
            System.out.println("   in the root view: " + view.getClass().getSimpleName() + "; the user taps it, then its close");
            // Taps the ad view, then its first child, which is the close control, as the printed
            // text says.
            view.performClick();
            ((ViewGroup) view).getChildAt(0).performClick();
        }
        finish(b);

        System.out.println("3. interstitials");
        DAUInterstitialAdapter[] interstitials = {
                new GDTExpress2InterstitialAdapter(activity, inters, inters.adPlatDistribConfigs.get(0), host),
                new GDTNative2IntersAdapter(activity, inters, inters.adPlatDistribConfigs.get(1), host),
                new MintegralVideoInterstitialAdapter(activity, inters, inters.adPlatDistribConfigs.get(2), host)};
        for (DAUInterstitialAdapter i : interstitials) {
            // request() is also true after a failure callback, so isLoaded decides whether to
            // show.
            if (request(i) && i.isLoaded()) {
                i.startShowAd();
                idle();
                i.onResume();
                i.onPause();
                // The GDT interstitials keep their close control at child 1, and the Mintegral one
                // at child 0.
                closeTopView(i instanceof GDTExpress2InterstitialAdapter || i instanceof GDTNative2IntersAdapter ? 1 : 0);
            }
            // finish() runs for every adapter, even when the request failed.
            finish(i);
        }

        System.out.println("4. splash (skip badge, " + (int) splash.showMaxTime + " s at most)");
        DAUSplashAdapter s = new GDTExpressSplashAdapter(newRootView(), activity, splash, splash.adPlatDistribConfigs.get(0), host);
        if (request(s)) {
            s.onResume();
            s.onPause();
            int before = heard;
            // Waits up to 200 × 25 ms = 5 s of wall time for one more callback, idling the main
            // looper each round.
            for (int i = 0; i < 200 && heard == before; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        finish(s);

        System.out.println("5. rewarded videos");
        DAUVideoAdapter[] videos = {
                new GDTExpressVideoAdapter(activity, video, video.adPlatDistribConfigs.get(0), host),
                new MintegralVideoAdapter(activity, video, video.adPlatDistribConfigs.get(1), host)};
        for (DAUVideoAdapter v : videos) {
            if (request(v) && v.isLoaded()) {
                v.startShowAd();
                v.onResume();
                v.onPause();
                System.out.println("   the video plays to its end; the user closes it");
                // Advances the main looper clock by 16 s so the video can reach its end before the
                // close tap.
                ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
                closeTopView(0);
            }
            finish(v);
        }
        // The creative host is needed only for the GDT steps.
        creatives.stop(0);
        // Reuses the same configs, so the Uniplay plats land after the existing ones.
        uniplay(banner, inters, splash, video);
    }

    /**
     * The Uniplay adapters: the project's own ad SDK behind the host. The host adds their platforms (114, 705, 706) to
     * the zones, the device has an IMEI, the SDK's server setting points at the ad-server stand-in, then initApp.
     */
    private void uniplay(DAUBannerConfig banner, DAUInterstitialConfig inters, DAUSplashConfig splash, DAUVideoConfig video) throws Exception {
        AdServerStandIn server = AdServerStandIn.start();
        try {
            // The SDK's environment and server host are set before initApp, which reads them when
            // it starts.
            SDKConfig.sNetEnvironment = SDKConfig.NetEnvironment.DEV;
            SDKConfig.sServerHost = AdServerStandIn.HOST;
            Application app = RuntimeEnvironment.getApplication();
            // The phone-state permission is granted before the device id is set, so the id can be
            // read through TelephonyManager.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000017");
            // Appended after the earlier plats. This puts them at index 1 for banner and splash, 3
            // to 5 for inters, and 2 for video, as used below.
            zone(banner, plat(114, "10001,jm_banner"));
            zone(inters, plat(114, "10001,jm_insert"), plat(705, "10001,jm_native"), plat(706, "10001,jm_insert_video"));
            zone(splash, plat(114, "10001,jm_splash"));
            zone(video, plat(114, "10001,jm_reward"));
            UniplayAdsApp.getInstance().initApp(app);
            // Waits up to 200 passes × 25 ms of looper time (about 1 s of wall time) until the
            // init status moves past INIT_START.
            for (int i = 0; i < 200 && ChannelController.InitStatus.CURRENT_STATUS <= ChannelController.InitStatus.INIT_START; i++) {
                pass(25);
            }
            System.out.println("6. Uniplay: IMEI " + UserApp.getIMEI() + ", ad server " + AdServerStandIn.HOST
                    + "; UniplayAdsApp.initApp(app) -> SDK ready " + UniplayAdsApp.getInstance().isReadSdk());

            UniplayBannerAdapter b = new UniplayBannerAdapter(newRootView(), activity, banner, banner.adPlatDistribConfigs.get(1), host);
            if (request(b)) {
                // Gives the banner 1 s of looper time to load its creative before the lifecycle
                // calls.
                pass(1000);
                b.onResume();
                b.onPause();
            }
            finish(b);

            DAUInterstitialAdapter[] interstitials = {
                    new UniplayInterstitialAdapter(activity, inters, inters.adPlatDistribConfigs.get(3), host),
                    new UniplayNativeIntersitialAdapter(activity, inters, inters.adPlatDistribConfigs.get(4), host),
                    new UniplayVideoIntersAdapter(activity, inters, inters.adPlatDistribConfigs.get(5), host)};
            for (DAUInterstitialAdapter i : interstitials) {
                if (request(i) && i.isLoaded()) {
                    i.startShowAd();
                    pass(500);
                    i.onResume();
                    i.onPause();
                    // The native interstitial's close control is child 1 of the top view. The
                    // video interstitial plays in its own Activity.
                    if (i instanceof UniplayNativeIntersitialAdapter) {
                        System.out.println("   the user taps its close button");
                        closeTopView(1);
                    } else if (i instanceof UniplayVideoIntersAdapter) {
                        playVideo();
                    }
                }
                finish(i);
            }

            UniplaySplashAdapter s = new UniplaySplashAdapter(newRootView(), activity, splash, splash.adPlatDistribConfigs.get(1), host);
            if (request(s)) {
                pass(1000);
                System.out.println("   the host pauses and comes back");
                // Pause comes before resume here, the reverse of the other steps.
                s.onPause();
                s.onResume();
                idle();
            }
            finish(s);

            UniplayVideoAdapter v = new UniplayVideoAdapter(activity, video, video.adPlatDistribConfigs.get(2), host);
            if (request(v) && v.isLoaded()) {
                v.startShowAd();
                v.onResume();
                v.onPause();
                playVideo();
            }
            finish(v);
            // bodiesOf("/adsdk") counts only the requests to that path.
            System.out.println("   the ad server received: " + server.received.size() + " requests, e.g. " + server.bodiesOf("/adsdk").size() + " to /adsdk");
        } finally {
            server.stop();
        }
    }

    /** The system's part for a video the SDK plays in its own Activity: opens it, gives it a surface, plays it to its end and goes back. */
    private void playVideo() throws InterruptedException {
        // Every source plays for 3000 ms, and rendering starts at 10 ms. pass(4000) below is
        // longer, so playback reaches its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(3000, 0);
            media.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return media;
        });
        // This is the Intent the SDK passed to startActivity, taken from the host activity's
        // shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        ActivityController<JmVideoActivity> player = Robolectric.buildActivity(JmVideoActivity.class, started).setup();
        System.out.println("   the SDK opened " + started.getComponent().getShortClassName() + "; the video plays to its end, then the user goes back");
        idle();
        // Robolectric draws no surface, so every TextureView in the player's tree is handed a
        // 640×360 one.
        giveSurface(player.get().getWindow().getDecorView());
        pass(4000);
        // Tearing the player down plays the user going back. idle() then delivers whatever that
        // posts.
        player.pause().stop().destroy();
        idle();
    }

    private static void giveSurface(View view) {
        // Walks the whole tree depth-first. Every TextureView found gets onSurfaceTextureAvailable
        // from its listener.
        if (view instanceof TextureView) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            giveSurface(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Lets the given time pass, for the main thread's clock and for the threads that talk to the server. */
    private static void pass(int millis) throws InterruptedException {
        // Each 25 ms step sleeps 5 ms of wall time. So pass(1000) is 40 steps: 1000 ms of looper
        // time and about 200 ms real, which gives server threads time to answer.
        for (int t = 0; t < millis; t += 25) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
    }

    /** Requests with a 10 s host timer and waits for the answer. */
    private boolean request(DAUAdapter adapter) throws InterruptedException {
        // The snapshot of heard is taken before the request, so a callback fired during
        // requestWithTimeOut still counts.
        int before = heard;
        boolean started = adapter.requestWithTimeOut(10000);
        System.out.println(" " + name(adapter) + ".startRequestAd() (host timer 10 s) -> " + started);
        // Polls up to 400 × 25 ms = 10 s of wall time, matching the host timer, and stops at the
        // first callback.
        for (int i = 0; started && i < 400 && heard == before; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Failure callbacks also raise heard. A true result means an answer came before the
        // timeout, not that it was a success.
        return started && heard > before && !adapter.isTimeOut;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps the close control (the given child) of the view on top of the Activity. */
    private void closeTopView(int child) {
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(child).performClick();
        idle();
    }

    private void finish(DAUAdapter adapter) {
        adapter.finish();
        System.out.println(" " + name(adapter) + ".finish()");
    }

    private RelativeLayout newRootView() {
        RelativeLayout root = new RelativeLayout(activity);
        // addContentView stacks the new root above the earlier ones, so the latest root is the top
        // view.
        activity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    private static DAUAdPlatDistribConfig plat(int platId, String adIdVals) {
        DAUAdPlatDistribConfig config = new DAUAdPlatDistribConfig();
        config.platId = platId;
        config.adIdVals = adIdVals;
        return config;
    }

    /**
     * Appends in call order. That order is the index the adapters are later given.
     */
    private static <T extends DAUAdzBaseConfig> T zone(T zone, DAUAdPlatDistribConfig... plats) {
        for (DAUAdPlatDistribConfig plat : plats) {
            zone.adPlatDistribConfigs.add(plat);
        }
        return zone;
    }

    /** GDT serves a native ad's picture and icon from its own hosts; a local server plays that part. */
    private static HttpServer startGdtCreativeHost() throws Exception {
        // Port 0 lets the system pick a free port. The URLs below read it back after start.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Every path gets the same 600×300 all-black PNG, sent with its exact length.
            ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        NativeUnifiedAD.imgUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
        NativeUnifiedAD.iconUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
        return server;
    }

    private static String name(Object adapter) {
        return adapter.getClass().getSimpleName();
    }

    private void print(Object adapter, String callback) {
        // Every callback, success or failure, raises the counter.
        heard++;
        System.out.println("   " + name(adapter) + " -> host: " + callback);
    }

    /**
     * One listener serves all four zone types. Its overloads tell the zone apart by the adapter's
     * type.
     */
    private final Host host = new Host();

    /** The core listener of every zone: prints what the adapters hand the host. */
    private class Host implements DAUBannerCoreListener, DAUInterstitialCoreListener, DAUSplashCoreListener, DAUVideoCoreListener {
        public void onReceiveAdSuccess(DAUBannerAdapter a) { print(a, "onReceiveAdSuccess"); }
        public void onReceiveAdFailed(DAUBannerAdapter a, String error) { print(a, "onReceiveAdFailed " + error); }
        public void onShowAd(DAUBannerAdapter a) { print(a, "onShowAd"); }
        public void onClickAd(DAUBannerAdapter a) { print(a, "onClickAd"); }
        public void onCloseAd(DAUBannerAdapter a) { print(a, "onCloseAd"); }

        public void onReceiveAdSuccess(DAUInterstitialAdapter a) { print(a, "onReceiveAdSuccess"); }
        public void onReceiveAdFailed(DAUInterstitialAdapter a, String error) { print(a, "onReceiveAdFailed " + error); }
        public void onShowAd(DAUInterstitialAdapter a) { print(a, "onShowAd"); }
        public void onClickAd(DAUInterstitialAdapter a) { print(a, "onClickAd"); }
        public void onCloseAd(DAUInterstitialAdapter a) { print(a, "onCloseAd"); }

        public void onReceiveAdSuccess(DAUSplashAdapter a) { print(a, "onReceiveAdSuccess"); }
        public void onReceiveAdFailed(DAUSplashAdapter a, String error) { print(a, "onReceiveAdFailed " + error); }
        public void onShowAd(DAUSplashAdapter a) { print(a, "onShowAd"); }
        public void onClickAd(DAUSplashAdapter a) { print(a, "onClickAd"); }
        public void onCloseAd(DAUSplashAdapter a) { print(a, "onCloseAd"); }

        public void onVideoLoaded(DAUVideoAdapter a) { print(a, "onVideoLoaded"); }
        public void onVideoFailedToLoad(DAUVideoAdapter a, String error) { print(a, "onVideoFailedToLoad " + error); }
        public void onVideoStarted(DAUVideoAdapter a) { print(a, "onVideoStarted"); }
        public void onVideoCompleted(DAUVideoAdapter a) { print(a, "onVideoCompleted"); }
        public void onVideoRewarded(DAUVideoAdapter a, String reward) { print(a, "onVideoRewarded \"" + reward + "\""); }
        public void onVideoClosed(DAUVideoAdapter a) { print(a, "onVideoClosed"); }
        public void onVideoClicked(DAUVideoAdapter a) { print(a, "onVideoClicked"); }
    }
}
