package com.calbetor.sdk.common.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.dynamic.util.LogUtil;

public class JMTTAdManagerHolder {
    public static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            Log.e(AdManager.TAG, "TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, final String appId) {
        doInit(context, appId);
    }

    private static void doInit(Context context, String appId) {
        if (!sInit) {
            if (!TextUtils.isEmpty(getAppName(context))) {
                appName = getAppName(context);
            }

            LogUtil.e("init tt");
            TTAdSdk.init(context, buildConfig(context, appId));
            sInit = true;
        }
    }

    private static String appName;

    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(false) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(4, 3)//允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程
                .needClearTaskReset()
                .asyncInit(true)
                .build();
    }

    private static String getAppName(Context
                                             context) {
        String appName = null;
        try {
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return appName;
    }
}
