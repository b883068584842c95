package com.valdarix.jh.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleySingleton;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.sun.net.httpserver.HttpServer;
import com.valdarix.jh.config.DAUInterstitialConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GDTNative2IntersAdapterTest {
    private final HostRecorder host = new HostRecorder();
    private final ViewGroup content = host.activity.findViewById(android.R.id.content);
    private HttpServer server;

    /** Serves a 600x300 picture at /ad.png and a 100x100 icon at /icon.png; anything else is 404. */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Any path other than the two images gets a 404 with no body, since -1 means no
            // content.
            int size = path.equals("/ad.png") ? 600 : path.equals("/icon.png") ? 100 : 0;
            if (size == 0) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // The picture is 600 by 600/2 = 300. The icon is square, 100 by 100.
            ImageIO.write(new BufferedImage(size, size / (size == 600 ? 2 : 1), BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The stub hands these URLs to the adapter, so every image download hits this local
        // server.
        NativeUnifiedAD.imgUrl = base + "/ad.png";
        NativeUnifiedAD.iconUrl = base + "/icon.png";
        // Drops the Volley singleton by its private field name so the next request builds a new
        // queue rather than reusing an earlier test's one.
        Field queue = VolleySingleton.class.getDeclaredField("instance");
        queue.setAccessible(true);
        queue.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        NativeUnifiedAD.noFill = false;
        // Restores the picture ad pattern. The video test switches to 2.
        NativeUnifiedAD.adPatternType = 1;
    }

    private GDTNative2IntersAdapter adapter() {
        return new GDTNative2IntersAdapter(host.activity, new DAUInterstitialConfig(), HostRecorder.plat(667, "1101152570,6040749702835933"), host);
    }

    private RelativeLayout loadAndShow() throws InterruptedException {
        GDTNative2IntersAdapter adapter = adapter();
        // The images come over real HTTP, so the timeout is long. The test waits in real time for
        // the success event instead of idling the looper.
        assertTrue(adapter.requestWithTimeOut(10000));
        host.awaitEvents(1);
        assertEquals(Collections.singletonList("success"), host.events);
        assertTrue(adapter.isLoaded());
        adapter.startShowAd();
        HostRecorder.idle();
        return (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
    }

    private static int[] rules(View view) {
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules();
    }

    @Test
    public void imageAdShowsThePictureWithTheCloseButtonAboveIt() throws InterruptedException {
        RelativeLayout overlay = loadAndShow();
        NativeAdContainer container = (NativeAdContainer) overlay.getChildAt(0);
        ImageView picture = (ImageView) container.getChildAt(0);
        Button close = (Button) overlay.getChildAt(1);
        assertEquals(1, container.getChildCount());
        // A width of 600 proves the downloaded picture is shown, not the 100-wide icon.
        assertEquals(600, picture.getDrawable().getIntrinsicWidth());
        assertEquals(container.getId(), rules(close)[RelativeLayout.ABOVE]);
        assertEquals(View.VISIBLE, close.getVisibility());

        picture.performClick();
        close.performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), host.events);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void aHostThatShowsFromTheSuccessNoticeGetsThePicture() throws InterruptedException {
        // This host calls startShowAd from inside the success callback. The adapter must already
        // be showable when it reports success.
        HostRecorder showing = new HostRecorder() {
            @Override
            public void onReceiveAdSuccess(DAUInterstitialAdapter adapter) {
                super.onReceiveAdSuccess(adapter);
                adapter.startShowAd();
            }
        };
        new GDTNative2IntersAdapter(showing.activity, new DAUInterstitialConfig(), HostRecorder.plat(667, "1101152570,6040749702835933"), showing).requestWithTimeOut(10000);
        showing.awaitEvents(2);
        assertEquals(Arrays.asList("success", "show"), showing.events);
    }

    @Test
    public void videoAdPlaysWithTheCloseButtonInsideAfterAFiveSecondCountdown() throws InterruptedException {
        NativeUnifiedAD.adPatternType = 2;
        RelativeLayout overlay = loadAndShow();
        NativeAdContainer container = (NativeAdContainer) overlay.getChildAt(0);
        Button close = (Button) overlay.getChildAt(1);
        TextView countDown = (TextView) overlay.getChildAt(2);
        assertTrue(container.getChildAt(0) instanceof MediaView);
        assertEquals("title", ((TextView) container.getChildAt(2)).getText().toString());
        // In video mode the close button is aligned to the container's top, inside it, and has no
        // ABOVE rule.
        assertEquals(container.getId(), rules(close)[RelativeLayout.ALIGN_TOP]);
        assertEquals(0, rules(close)[RelativeLayout.ABOVE]);
        // The close button starts hidden behind a countdown from 5.
        assertEquals(View.GONE, close.getVisibility());
        assertEquals("5", countDown.getText().toString());

        // Here the countdown follows the looper clock: after 4 s it reads "1". At 5 s the close
        // button appears and the countdown is hidden.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("1", countDown.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, countDown.getVisibility());
        close.performClick();
        // Closing a video ad reports no click.
        assertEquals(Arrays.asList("success", "show", "close"), host.events);
    }

    @Test
    public void aMissingPictureNoFillAndAResultAfterTheTimeOutFailTheRequest() throws InterruptedException {
        // Only the picture URL is broken. The icon still loads, yet the request must fail with the
        // adapter's message.
        NativeUnifiedAD.imgUrl = NativeUnifiedAD.imgUrl.replace("ad.png", "gone.png");
        adapter().requestWithTimeOut(10000);
        host.awaitEvents(1);
        assertEquals(Collections.singletonList("fail:网络图片请求失败"), host.events);

        NativeUnifiedAD.noFill = true;
        host.events.clear();
        adapter().requestWithTimeOut(10000);
        HostRecorder.idle();
        assertEquals(Collections.singletonList("fail:fail code:5004, msg:no ad"), host.events);

        NativeUnifiedAD.noFill = false;
        host.events.clear();
        GDTNative2IntersAdapter late = adapter();
        // A result after a zero timeout must not reach the host or mark the adapter loaded.
        late.requestWithTimeOut(0);
        HostRecorder.idle();
        assertEquals(Collections.emptyList(), host.events);
        assertFalse(late.isLoaded());
    }
}
