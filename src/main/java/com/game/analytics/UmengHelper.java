/*
 * Configures Umeng analytics for the whole app: log output, encryption, SDK init, manual page
 * collection mode and the game agent. It then registers lifecycle callbacks that forward every
 * activity's resume and pause to UMGameAgent. Each call registers another set of callbacks, so it
 * is meant to run once from the Application.
 */
package com.game.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.game.common.GameHelper;
import com.game.common.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * Umeng数据统计帮助类
 */
public class UmengHelper {
    private static final String TAG = "MobclickAgent";

    public static void initUmengSDK(Application app) {
        // Reading the key and channel here also caches them in GameHelper for later callers.
        Log.d(TAG, "initUmengSDK, appKey:" + GameHelper.getInstance().getAppKey(app) + ",appChannel:" + GameHelper.getInstance().getAppChannel(app));
        final boolean isDebug = GameHelper.isDebug();
        // Logging turns on when Logger's switch passes or in debug mode.
        UMConfigure.setLogEnabled(Logger.getLogSwitch(app) || isDebug);
        // GameHelper.isDebug returns false, so encryption is on and the debug log lines in the
        // callbacks are skipped.
        UMConfigure.setEncryptEnabled(!isDebug);
        // Null is passed as the third argument; the key and channel read above are not passed to
        // init.
        UMConfigure.init(app, UMConfigure.DEVICE_TYPE_PHONE, null);
        //手动管理页面统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        //游戏启动接口
        UMGameAgent.init(app);
        //监听activity的onResume、onPause
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (isDebug) {
                    Log.d(TAG, activity.getClass().getName() + "[onResume]");
                }
                // Only resume and pause are forwarded; the other lifecycle callbacks do nothing.
                UMGameAgent.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (isDebug) {
                    Log.d(TAG, activity.getClass().getName() + "[onPaused]");
                }
                UMGameAgent.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
