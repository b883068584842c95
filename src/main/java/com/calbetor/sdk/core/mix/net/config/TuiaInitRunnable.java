package com.calbetor.sdk.core.mix.net.config;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.dynamic.util.LogUtil;

/**
 * Marks TUIA ready on the UI thread with the key and secret from the config.
 */
public class TuiaInitRunnable implements Runnable {

    private final String appKey;
    private final String appSecret;

    public TuiaInitRunnable(ConfigLoader loader, String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * Key and secret are written before hasInitTuia is set, so code on this thread that sees the
     * flag finds both.
     */
    @Override
    public void run() {
        AdManager.tuia_appkey = appKey;
        AdManager.tuia_appSecret = appSecret;
        AdManager.hasInitTuia = true;
        LogUtil.i("初始化推啊广告");
    }
}
