/*
 * A lazily created singleton that reads the UMENG_APPKEY and UMENG_CHANNEL entries from the app's
 * manifest meta-data and caches them in fields. isDebug is a fixed switch that returns false.
 */
package com.game.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class GameHelper {
    private static final String MATA_APP_KEY = "UMENG_APPKEY";
    private static final String MATA_CHANNEL_KEY = "UMENG_CHANNEL";
    private static GameHelper instance;
    private static Object lock = new Object();
    private String mMetaDataChannel = "";
    private String mMetaDataKey = "";

    public static boolean isDebug() {
        return false;
    }

    public static GameHelper getInstance() {
        if (instance == null) {
            synchronized (lock.getClass()) {
                if (instance == null) {
                    instance = new GameHelper();
                }
            }
        }
        return instance;
    }

    public String getAppKey(Context context) {
        // The value is cached only after a non-empty read. A missing key gives
        // String.valueOf(null), which is "null"; that string is non-empty and stays cached. A null
        // metaData bundle throws, the exception is caught, the field stays "" and the next call
        // retries.
        if (TextUtils.isEmpty(mMetaDataKey)) {
            try {
                mMetaDataKey = String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(MATA_APP_KEY));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mMetaDataKey;
    }

    public String getAppChannel(Context context) {
        // Same caching and failure rules as getAppKey, for the channel entry.
        if (TextUtils.isEmpty(mMetaDataChannel)) {
            try {
                mMetaDataChannel = String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(MATA_CHANNEL_KEY));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mMetaDataChannel;
    }
}
