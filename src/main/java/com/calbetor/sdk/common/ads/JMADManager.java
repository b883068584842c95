package com.calbetor.sdk.common.ads;

import com.calbetor.sdk.common.dynamic.DexManager;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.proxy.JMAD;

/**
 * Entry point for the game: hands out the ad interface chosen by DexManager.
 */
public class JMADManager {

    /**
     * Volatile so that the double-checked lock in getInstance never hands out a partly built
     * instance.
     */
    private static volatile JMADManager sInstance;

    private JMADManager() {
    }

    public static JMADManager getInstance() {
        if (sInstance == null) {
            synchronized (JMADManager.class) {
                if (sInstance == null) {
                    sInstance = new JMADManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * @return a new ad interface on the application context (AdManager.init must have run)
     */
    public JMAD create() {
        // Passes the application context, so the returned interface never holds on to the caller's
        // activity.
        return DexManager.getInstance().getAdControl(Utils.getContext().getApplicationContext());
    }
}
