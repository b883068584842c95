// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. The app-wide context the host keeps, and the device id.
package com.valdarix.common;

import android.content.Context;
import android.telephony.TelephonyManager;

public class UserApp {
    private static Context app;

    /** The host hands over its Application at start-up. */
    public static void setCurApp(Context context) {
        app = context.getApplicationContext();
    }

    public static Context curApp() {
        return app;
    }

    /** The device IMEI, or "" when it is not known (or not allowed). */
    public static String getIMEI() {
        try {
            String id = ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
