package com.calbetor.sdk.core.inner.sdk.ads;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.core.inner.sdk.action.AdActionHandler;
import com.calbetor.sdk.core.inner.sdk.tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Invisible view that the host lays over its feed item: the first time it is attached to a window
 * it reports the ad's impression trackers (creativeview and vm); a tap on it is the ad's click
 * (click trackers on the first one, then the ad's action).
 */
public class MonitorView extends View {
    private AdEntity adEntity;
    private boolean reported;
    private boolean clickReported;
    private float dx;
    private float dy;

    public MonitorView(Context context) {
        super(context);
    }

    public void setAdEntity(AdEntity adEntity) {
        this.adEntity = adEntity;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reported only once in the view's life, so a reattach, for example when a list recycles
        // the view, reports nothing again, and neither does a new ad set later.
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down point is kept for the click reported on the up.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dx = event.getX();
            dy = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && adEntity != null) {
            // Click trackers go out only on the first tap; the action below runs on every tap.
            if (!clickReported) {
                clickReported = true;
                ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder()
                        .setPoints(dx, dy, event.getX(), event.getY());
                builder.urlList = adEntity.getCm();
                builder.build().report();
            }
            new AdActionHandler(getContext(), adEntity).handleClick(dx, dy, event.getX(), event.getY());
        }
        // Consuming every event is what makes the up event reach this view after the down.
        return true;
    }
}
