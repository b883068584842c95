package com.calbetor.sdk.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An installed package, as the system announces it, is handed to JMDService. */
@RunWith(RobolectricTestRunner.class)
public class JMPackageReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anInstalledPackageIsHandedToTheService() {
        // Robolectric's manifest receivers match actions only, so the system's broadcast is handed over directly.
        new JMPackageReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sampleapp")));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(JMDService.class.getName(), started.getComponent().getClassName());
        assertEquals(JMDService.ACTION_PACKAGE_ADD, started.getStringExtra("action"));
        // Only the name after "package:" is handed on.
        assertEquals("com.example.sampleapp", started.getStringExtra("pkg"));

        // Start id 1 with no flags. The service stops itself once it has handled the package.
        JMDService service = Robolectric.buildService(JMDService.class, started).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
