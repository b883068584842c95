/*
 * Reports the device's charging state, battery level and lock state to a power endpoint, at most
 * once an hour. Each broadcast first checks the time stored under user/upload_power, reads the
 * battery extras into fields, and asks the keyguard whether the screen is locked. It then posts
 * the built payload through a ReportTask and stores the new time.
 */
package com.calbetor.sdk.core.mix.net.battery;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.format.DateUtils;

import com.calbetor.sdk.common.dynamic.SDKConfig;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.SpUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.mix.net.report.ReportCallback;
import com.calbetor.sdk.core.mix.net.report.ReportTask;
import com.calbetor.sdk.core.mix.report.ReportPayloads;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

public class BatteryReceiver extends BroadcastReceiver {

    /**
     * Kept across broadcasts as 1 while charging and -1 otherwise. A broadcast with another action
     * resends the last value, or 0 if no battery broadcast has been read yet.
     */
    int changing;
    int power;
    int isLocked; //1 已锁屏 -1 未锁屏

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the last upload was 30 minutes ago, that is under DateUtils.HOUR_IN_MILLIS, so the
        // broadcast is ignored; at 61 minutes it goes ahead.
        if (System.currentTimeMillis()- SpUtil.getLong("user","upload_power")<DateUtils.HOUR_IN_MILLIS){
            return;
        }
        try {
            if (Objects.requireNonNull(intent.getAction()).equals(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing status defaults to 1, BatteryManager's unknown status, which is then
                // sent as not charging.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
                changing = status == BatteryManager.BATTERY_STATUS_CHARGING ? 1 : -1;
                power = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            }
            KeyguardManager keyguardManager = (KeyguardManager) Utils.getContext()
                    .getSystemService(Context.KEYGUARD_SERVICE);
            isLocked = keyguardManager.inKeyguardRestrictedInputMode() ? 1 : -1;
            String reportUrl;
            if (SDKConfig.sNetEnvironment == SDKConfig.NetEnvironment.DEV || SDKConfig.sNetEnvironment == SDKConfig.NetEnvironment.TEST || SDKConfig.sNetEnvironment == SDKConfig.NetEnvironment.SANDBOX) {
                reportUrl = "http://" + SDKConfig.sServerHost + ":6800/power";//测试环境
            } else {
                reportUrl = "https://ia.adserver.example/power";//生产环境
            }
            String body = ReportPayloads.buildPowerStatus(changing, power, isLocked);
            new ReportTask(reportUrl, body, new ReportCallback() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int respcode = jsonObject.getInt("code");
                        //200代表成功
                        if (respcode != 200) {
                            LogUtil.e("adsdk_tag上传power失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                }
            }).process();
            // Written after process() returns rather than in the callback, so the hour-long gap
            // starts whatever the server answers. An exception before this line leaves the old
            // time in place.
            SpUtil.setLong("user","upload_power",System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
