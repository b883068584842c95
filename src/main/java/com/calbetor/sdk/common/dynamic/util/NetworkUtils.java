package com.calbetor.sdk.common.dynamic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current network type: 0 none, 1 Wi-Fi, 2 any other connected network (mobile).
 */
public class NetworkUtils {

    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    public static int getNetType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) Utils.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Having no active network, or one that is not yet connected, counts as NET_NONE.
            if (info == null || !info.isConnected()) {
                return NET_NONE;
            }
            // Every connected type other than Wi-Fi, for example Ethernet, is reported as
            // NET_MOBILE.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
        } catch (Throwable e) {
            LogUtil.e(e.toString());
            // A failure, such as a missing network-state permission, also reads as NET_NONE.
            return NET_NONE;
        }
    }
}
