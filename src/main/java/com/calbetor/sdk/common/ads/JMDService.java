package com.calbetor.sdk.common.ads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calbetor.sdk.common.dynamic.util.LogUtil;

/**
 * Runs the tasks JMPackageReceiver hands on: for "com.calbetor.joomoblibrary.Intent.package.add" it
 * logs the installed package ("pkg").
 */
public class JMDService extends Service {

    public static final String ACTION_PACKAGE_ADD = "com.calbetor.joomoblibrary.Intent.package.add";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The task comes from the "action" extra, not from the Intent's own action. A null intent
        // is ignored.
        if (intent != null && ACTION_PACKAGE_ADD.equals(intent.getStringExtra("action"))) {
            LogUtil.d("package installed:" + intent.getStringExtra("pkg"));
        }
        // Stops after every command. START_NOT_STICKY keeps the system from restarting the service
        // once it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
