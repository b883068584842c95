// Stand-in for the Umeng analytics service (com.umeng.commonsdk.UMConfigure): no network; it keeps what it
// was told so a run can show it. Written from the project's calls only.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean logEnabled;
    public static boolean encryptEnabled;
    public static int initCount;
    public static String appKey;
    public static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

    /** Like the real SDK, a null push secret is fine; key and channel come from the manifest's meta-data. */
    public static void init(Context context, int deviceType, String pushSecret) {
        initCount++;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appKey = meta == null ? null : meta.getString("UMENG_APPKEY");
            channel = meta == null ? null : meta.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            appKey = null;
        }
        Log.i("UMConfigure", "init key=" + appKey + " channel=" + channel + " log=" + logEnabled + " encrypt=" + encryptEnabled);
    }
}
