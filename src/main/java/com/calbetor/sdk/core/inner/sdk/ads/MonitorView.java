package com.calbetor.sdk.core.inner.sdk.ads;

import android.content.Context;
import android.view.View;

import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.core.inner.sdk.tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Invisible view that the host adds to its feed item: the first time it is attached to a window
 * it reports the ad's impression trackers (creativeview and vm).
 */
public class MonitorView extends View {
    private AdEntity adEntity;
    private boolean reported;

    public MonitorView(Context context) {
        super(context);
    }

    public void setAdEntity(AdEntity adEntity) {
        this.adEntity = adEntity;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adEntity != null && !reported) {
            reported = true;
            List<String> urls = new ArrayList<>();
            urls.addAll(adEntity.getCreativeview());
            urls.addAll(adEntity.getVm());
            ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder();
            builder.urlList = urls;
            builder.build().report();
        }
    }
}
