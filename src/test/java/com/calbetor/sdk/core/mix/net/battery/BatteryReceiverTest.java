package com.calbetor.sdk.core.mix.net.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.format.DateUtils;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.common.dynamic.util.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The battery and lock report to /power, sent from the receiver the SDK registers, at most once an hour. */
@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest extends SdkTestSupport {

    /**
     * Sends only the two extras the report reads, status and level, to the receiver the SDK
     * registered.
     */
    private void batteryChanged(int status, int level) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, level));
    }

    @Test
    public void theBatteryBroadcastReportsChargingLevelAndLock() throws Exception {
        // The lock field comes from Robolectric's keyguard shadow: restricted input mode true
        // makes the report's locked field 1.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        batteryChanged(BatteryManager.BATTERY_STATUS_CHARGING, 55);

        SdkTestSupport.waitFor(() -> server.bodiesOf("/power").size() == 1);
        JSONObject power = new JSONObject(server.bodiesOf("/power").get(0));
        assertEquals(1, power.getInt("charging"));
        assertEquals(55, power.getInt("power"));
        assertEquals(1, power.getInt("locked"));
        assertEquals("10001", power.getString("app_id"));
    }

    @Test
    public void theReportIsSentAtMostOnceAnHour() throws Exception {
        batteryChanged(BatteryManager.BATTERY_STATUS_DISCHARGING, 80);
        SdkTestSupport.waitFor(() -> server.bodiesOf("/power").size() == 1);
        // A second change in the same hour: the 300 ms settle must pass with no second POST.
        batteryChanged(BatteryManager.BATTERY_STATUS_DISCHARGING, 79);
        SdkTestSupport.settle(300);
        assertEquals(1, server.bodiesOf("/power").size());

        // Moves the last upload time back by an hour and a second, so the next broadcast is past
        // the hourly limit.
        SpUtil.setLong("user", "upload_power", System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS - 1000);
        batteryChanged(BatteryManager.BATTERY_STATUS_FULL, 100);
        SdkTestSupport.waitFor(() -> server.bodiesOf("/power").size() == 2);
        JSONObject power = new JSONObject(server.bodiesOf("/power").get(1));
        // A full battery counts as not charging, and with the keyguard untouched the locked field
        // is -1.
        assertEquals(-1, power.getInt("charging"));
        assertEquals(100, power.getInt("power"));
        assertEquals(-1, power.getInt("locked"));
    }
}
