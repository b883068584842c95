// Stand-in for the GDT (Tencent) ad SDK, written from the project's calls only.
// Start-up of the SDK.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static GDTADManager instance;
    private String appId;

    public static synchronized GDTADManager getInstance() {
        if (instance == null) {
            instance = new GDTADManager();
        }
        return instance;
    }

    public boolean initWith(Context context, String appId) {
        if (context == null || appId == null || appId.isEmpty()) {
            return false;
        }
        this.appId = appId;
        return true;
    }

    public boolean isInitialized() {
        return appId != null;
    }
}
