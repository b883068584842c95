// Stand-in for the MSA device-id service (com.bun.miitmdid.core.MdidSdkHelper): answers, on the main thread, that
// the device supports it, with ids made from the device's Android id (OAID, VAID) and the app's package (AAID).
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class MdidSdkHelper {
    /** The service's code for "the ids come through the listener". */
    public static final int RESULT_IN_CALLBACK = 1008614;

    /**
     * isLog is ignored, and support is always reported true, unlike the real service, which can
     * report a device as unsupported.
     */
    public static int InitSdk(Context context, boolean isLog, final com.bun.supplier.IIdentifierListener listener) {
        final DeviceIds ids = new DeviceIds(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, ids);
            }
        });
        return RESULT_IN_CALLBACK;
    }

    public static int InitSdk(Context context, boolean isLog, final com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        final DeviceIds ids = new DeviceIds(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, ids);
            }
        });
        return RESULT_IN_CALLBACK;
    }

    static final class DeviceIds implements com.bun.supplier.IdSupplier, com.bun.miitmdid.interfaces.IdSupplier {
        private final String androidId;
        private final String packageName;

        DeviceIds(Context context) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            packageName = context.getPackageName();
        }

        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public String getOAID() {
            return UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes()).toString();
        }

        @Override
        public String getVAID() {
            return UUID.nameUUIDFromBytes(("vaid:" + androidId).getBytes()).toString();
        }

        @Override
        public String getAAID() {
            return UUID.nameUUIDFromBytes(("aaid:" + androidId + ":" + packageName).getBytes()).toString();
        }
    }
}
