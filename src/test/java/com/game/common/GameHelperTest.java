package com.game.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test gets the GameHelper singleton afresh and reads the app's real manifest meta-data
 * through Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHelperTest {
    private static final String KEY = "5f1a2b3c4d5e6f7a8b9c0d1e";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton here as well as after each test means no test starts with a
        // helper made by an earlier one.
        forgetHelper();
    }

    @After
    public void forgetHelper() throws Exception {
        // This reaches the private static field by name. Renaming "instance" in GameHelper makes
        // every test here throw NoSuchFieldException.
        Field instance = GameHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private Bundle metaData() {
        // This is the live meta-data Bundle of the installed package, so puts and removes here are
        // seen by the code under test.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private void writeProductionApp(String text) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "ProductionApp.txt"))) {
            writer.write(text);
        }
    }

    @Test
    public void readsKeyAndChannelFromTheManifest() {
        assertEquals(KEY, GameHelper.getInstance().getAppKey(app));
        assertEquals("official", GameHelper.getInstance().getAppChannel(app));
    }

    @Test
    public void absentMetaDataReadsAsNull() {
        metaData().remove("UMENG_CHANNEL");
        // A missing entry comes back as the string "null", not as a null reference.
        assertEquals("null", GameHelper.getInstance().getAppChannel(app));
    }

    @Test
    public void otherChannelLogsOnlyWhenProductionAppListsTheKey() throws Exception {
        assertFalse(Logger.getLogSwitch(app));
        writeProductionApp("another\n");
        assertFalse(Logger.getLogSwitch(app));
        // Leading spaces and a trailing CRLF around the key, on a line after another entry, must
        // still switch logging on.
        writeProductionApp("another\n  " + KEY + " \r\n");
        assertTrue(Logger.getLogSwitch(app));
    }

    @Test
    public void googleChannelFollowsAdb() {
        // For this channel the switch follows the ADB setting and not the file.
        metaData().putString("UMENG_CHANNEL", "google_play");
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        assertFalse(Logger.getLogSwitch(app));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertTrue(Logger.getLogSwitch(app));
    }
}
