package com.calbetor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.ChannelController;
import com.calbetor.sdk.common.dynamic.SDKConfig;
import com.calbetor.sdk.core.inner.base.core.cache.ImageCacheManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServerStandIn;

/**
 * Test support for the ad SDK: the SDK's statics reset (Robolectric keeps them between tests), the SDK started
 * against the ad-server stand-in, waits that run the paused main looper, and listeners that record callbacks.
 * A test class that extends it gets the stand-in and the SDK started before each test, and the stand-in stopped after.
 */
public abstract class SdkTestSupport {
    /**
     * Read when the class loads, before any SDK start installs its crash handler. resetSdk
     * restores it so that each start chains onto this handler and not onto an earlier test's.
     */
    private static final Thread.UncaughtExceptionHandler FIRST_HANDLER = Thread.getDefaultUncaughtExceptionHandler();
    protected final Application app = RuntimeEnvironment.getApplication();
    protected AdServerStandIn server;

    @Before
    public void startServerAndSdk() throws Exception {
        server = AdServerStandIn.start();
        assertTrue(startSdk(app));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Forgets what an earlier test left in the SDK's start-up statics and image cache, and points the SDK at the stand-in. */
    public static void resetSdk() throws Exception {
        // These statics are private, hence the reflection; the public ones below are set directly.
        // Clearing them makes the next start build a fresh AdManager and image cache.
        Field instance = AdManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field imageCache = ImageCacheManager.class.getDeclaredField("instance");
        imageCache.setAccessible(true);
        imageCache.set(null, null);
        AdManager.isInit = false;
        AdManager.isSetOaid = false;
        AdManager.hasInitTuia = false;
        AdManager.tuia_appkey = "";
        AdManager.tuia_appSecret = "";
        ChannelController.InitStatus.CURRENT_STATUS = 0;
        // Allows one further config request after a failure, which AdManagerTest relies on.
        ChannelController.InitStatus.retryTime = 1;
        ChannelController.configBean = null;
        ChannelController.spConfigBean = null;
        Thread.setDefaultUncaughtExceptionHandler(FIRST_HANDLER);
        // Points the SDK at the test server. This must come after the field resets and before
        // init.
        SDKConfig.sNetEnvironment = SDKConfig.NetEnvironment.DEV;
        SDKConfig.sServerHost = AdServerStandIn.HOST;
    }

    /** Resets the SDK, starts it with the catalogue's app and waits for the config handshake to end. */
    public static boolean startSdk(Context context) throws Exception {
        resetSdk();
        // init returns before the handshake ends. The wait below ends on success or failure alike,
        // or after 5 s.
        boolean started = AdManager.getInstance().init(context, "10001", true);
        waitFor(() -> ChannelController.InitStatus.CURRENT_STATUS > ChannelController.InitStatus.INIT_START);
        return started;
    }

    public static JmAdSlot slot(String slotId) {
        return new JmAdSlot.Builder().setSlotId(slotId).setWidth(320).setHeight(50).build();
    }

    /** Runs the main looper until the condition holds (worker threads talk to the stand-in meanwhile), at most 5 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // A timeout returns the same way as success, so callers assert the condition
            // themselves.
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                shadowOf(Looper.getMainLooper()).idle(); // what the last step posted runs too
                return;
            }
            // The sleep gives worker threads time to talk to the server.
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, for paths whose end is the absence of a callback. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A listener of the given interface that adds each callback's name to the log, with the code of an AdError. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<String> log) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered here so the proxy can be compared, hashed and
                // printed; toString gives the interface's simple name.
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            String entry = method.getName();
            if (args != null && args.length > 0 && args[0] instanceof AdError) {
                // For example, an error callback whose AdError has code 5 is logged as
                // "onError(5)".
                entry += "(" + ((AdError) args[0]).getErrorCode() + ")";
            }
            log.add(entry);
            // Returning null where the interface declares a primitive boolean would throw on
            // unboxing.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    public static List<String> newLog() {
        // Synchronized because callbacks can arrive on worker threads while the test reads the
        // log.
        return Collections.synchronizedList(new ArrayList<String>());
    }
}
