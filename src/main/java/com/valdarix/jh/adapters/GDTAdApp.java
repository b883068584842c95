package com.valdarix.jh.adapters;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.valdarix.jh.utils.DAULogger;

/**
 * Starts the GDT SDK once for all GDT adapters; the first app id wins.
 */
public class GDTAdApp {
    private static GDTAdApp instance;

    /**
     * Synchronized so that first calls made at the same time share one instance.
     */
    public static synchronized GDTAdApp getInstance() {
        if (instance == null) {
            instance = new GDTAdApp();
        }
        return instance;
    }

    public void initSDK(Context ctx, String appId) {
        // Once GDT is initialised, later calls do nothing, so a different app id is ignored.
        if (!GDTADManager.getInstance().isInitialized()) {
            // The application context is passed rather than the caller's, so no Activity goes to
            // GDT.
            boolean init = GDTADManager.getInstance().initWith(ctx.getApplicationContext(), appId);
            DAULogger.LogDByDebug("GDT initWith " + appId + " : " + init);
        }
    }
}
