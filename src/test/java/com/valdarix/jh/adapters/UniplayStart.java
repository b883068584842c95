package com.valdarix.jh.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.dynamic.ChannelController;
import com.calbetor.sdk.core.mix.sdk.adapters.JmVideoActivity;
import com.valdarix.common.UserApp;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUAdzBaseConfig;
import com.valdarix.jh.config.DAUBannerConfig;
import com.valdarix.jh.config.DAUInterstitialConfig;
import com.valdarix.jh.sdk.DAUAdzManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import adserver.AdServerStandIn;

/**
 * The host's start-up for the Uniplay adapters: the ad-server stand-in, the device IMEI, the zone configs, initApp.
 * A test class that extends it gets a host and the started server for each test.
 */
abstract class UniplayStart {
    /**
     * Any non-empty value stands for a device with an IMEI. The SDK must also receive this value
     * as its oaid.
     */
    static final String IMEI = "860000000000017";
    HostRecorder host;
    AdServerStandIn server;

    @Before
    public void startHostAndServer() throws Exception {
        host = new HostRecorder();
        server = start(IMEI);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the server and the SDK through UniplayAdsApp.initApp (an empty IMEI: a device without one). */
    static AdServerStandIn start(String imei) throws Exception {
        // The SDK keeps static state between tests, so it is reset before every start.
        SdkTestSupport.resetSdk();
        AdServerStandIn server = AdServerStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        UserApp.setCurApp(app);
        // READ_PHONE_STATE is granted so that TelephonyManager hands out the device id set on the
        // next line.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(imei);
        // A LinkedHashMap keeps insertion order: the banner zone's non-Uniplay entry (679) comes
        // before the inters zone's Uniplay entry, which the app-id test relies on.
        Map<String, DAUAdzBaseConfig> zones = new LinkedHashMap<>();
        zones.put("banner", zone(new DAUBannerConfig(), HostRecorder.plat(679, "1101152570,8863364436303842593")));
        zones.put("inters", zone(new DAUInterstitialConfig(), HostRecorder.plat(706, "10001,jm_insert_video")));
        // The zones must be in place before initApp, which reads them.
        DAUAdzManager.getInstance().adzConfigs = zones;
        UniplayAdsApp.getInstance().initApp(app);
        // With an empty IMEI the SDK is never started, so waiting for it would only run out.
        if (!imei.isEmpty()) {
            SdkTestSupport.waitFor(() -> ChannelController.InitStatus.CURRENT_STATUS > ChannelController.InitStatus.INIT_START);
        }
        return server;
    }

    /** As HostRecorder.awaitEvents, with the main looper's clock moving too (the SDK checks a view's exposure 500 ms after attach). */
    static void awaitTimedEvents(HostRecorder host, int n) throws InterruptedException {
        // 200 rounds of 25 ms: about 5 s of wall time, and 5 s of main-looper clock as well.
        for (int i = 0; i < 200 && host.events.size() < n; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Plays the system's part for a video the SDK started in its own Activity: opens that Activity and gives its video
     * view a surface (Robolectric's media player plays any source for 3 s, rendering after 10 ms).
     */
    static ActivityController<JmVideoActivity> openVideoPlayer(Activity host) {
        // Every source lasts 3000 ms and reports that rendering started at 10 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(3000, 0);
            media.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return media;
        });
        // Robolectric records the Activity the SDK started instead of opening it, so the Activity
        // is built here from that recorded intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<JmVideoActivity> player = Robolectric.buildActivity(JmVideoActivity.class, started).setup();
        HostRecorder.idle();
        // A TextureView here never gets a surface on its own; without one the video would not
        // render.
        giveSurface(player.get().getWindow().getDecorView());
        return player;
    }

    /** Lets the given time of the main thread pass in steps of 25 ms, as a playing video sees it. */
    static void play(int millis) {
        // The time is rounded up to steps of 25 ms: play(3000) runs 120 steps, and play(30) runs 2
        // steps, or 50 ms.
        for (int t = 0; t < millis; t += 25) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
    }

    private static void giveSurface(View view) {
        if (view instanceof TextureView) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        }
        // Walks every descendant, so a video view at any depth gets a surface.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            giveSurface(((ViewGroup) view).getChildAt(i));
        }
    }

    private static DAUAdzBaseConfig zone(DAUAdzBaseConfig zone, DAUAdPlatDistribConfig plat) {
        // Returns the zone so it can be put into the map in the same expression.
        zone.adPlatDistribConfigs.add(plat);
        return zone;
    }
}
