// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. Resource ids of the app by name; -1 when there is none.
package com.valdarix.common.ct;

import android.content.Context;

import com.valdarix.common.UserApp;

public class CtUrlHelper {
    public static int getIdByName(String type, String name) {
        Context app = UserApp.curApp();
        int id = app.getResources().getIdentifier(name, type, app.getPackageName());
        return id == 0 ? -1 : id;
    }

    /** "res://drawable/ic_ad_close" (empty path parts are skipped) gives the drawable's id. */
    public static int getAndroidResourceIdOfURL(String url) {
        if (url == null || !url.startsWith("res://")) {
            return -1;
        }
        String[] parts = url.substring("res://".length()).replaceAll("/+", "/").split("/");
        return parts.length == 2 ? getIdByName(parts[0], parts[1]) : -1;
    }
}
