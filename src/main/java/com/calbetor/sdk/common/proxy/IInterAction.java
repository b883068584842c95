package com.calbetor.sdk.common.proxy;

import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * A loaded interaction ad; the host relays its Activity's events.
 */
public interface IInterAction {
    void show();

    /**
     * Relay the host Activity's configuration changes and back-key events here.
     */
    void onConfigurationChanged(Configuration configuration);

    boolean onKeyBack(int keyCode, KeyEvent event);

    void onDestroy();
}
