/*
 * Base class for ad adapters that keeps one report entry per ad load and the view the ad is shown
 * in. A subclass calls startRecord first, which appends a new entry to the shared AdRecord's list
 * and stamps its start time. Later callbacks close that entry with markLoaded or loadFailed.
 * captureLocation and captureTouch copy view geometry and touch points into the AdRecord itself,
 * reading the JMView that createView or attachView made. Every helper catches and prints its own
 * exceptions, so calling one before its field is set leaves the record unchanged instead of
 * throwing.
 */
package com.calbetor.sdk.core.mix.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbetor.sdk.common.ads.JMView;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.mix.net.report.AdRecord;

public abstract class AdController {
    /**
     * Shared report object; each capture call overwrites its touch and view fields, so only the
     * latest values remain.
     */
    public AdRecord adRecord;
    public AdRecord.Entry recordEntry;
    /**
     * Set by createView or attachView; captureTouch and captureLocation read it.
     */
    public JMView adView;

    public final JMView createView(Context context) {
        this.adView = new JMView(context);
        return this.adView;
    }

    /**
     * Replaces everything in viewGroup with a fresh JMView that fills it, centred. If adding
     * fails, the new view is still stored and returned, though it is not attached.
     */
    public final JMView attachView(Activity activity, ViewGroup viewGroup) {
        this.adView = new JMView(activity);
        try {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            viewGroup.removeAllViews();
            viewGroup.addView(this.adView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.adView;
    }

    /**
     * Status 1 marks success and loadFailed writes -1 to the same entry. Both stamp endTime, so
     * endTime minus startTime is the load duration in milliseconds.
     */
    public final void markLoaded() {
        try {
            this.recordEntry.endTime = System.currentTimeMillis();
            this.recordEntry.status = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadFailed() {
        try {
            this.recordEntry.endTime = System.currentTimeMillis();
            this.recordEntry.status = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the touch coordinates tracked by the ad view into the record.
     */
    public final void captureTouch() {
        try {
            // Expected order is down x/y, up x/y, move x/y. An array shorter than six throws after
            // part of the record has been filled, and the exception is caught below.
            float[] touch = this.adView.getTouchEventInfo();
            this.adRecord.touchDownX = touch[0];
            this.adRecord.touchDownY = touch[1];
            this.adRecord.touchUpX = touch[2];
            this.adRecord.touchUpY = touch[3];
            this.adRecord.touchMoveX = touch[4];
            this.adRecord.touchMoveY = touch[5];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the visible size and screen position of the ad view in the record.
     */
    public final void captureLocation() {
        try {
            // getLocationOnScreen fills [x, y] with the view's top-left corner in screen pixels.
            int[] location = new int[2];
            this.adView.getLocationOnScreen(location);
            // Index 0 holds the width and index 1 the height, as the assignments below use them.
            int[] viewShowSize = Utils.getViewShowSize(this.adView);
            this.adRecord.viewWidth = viewShowSize[0];
            this.adRecord.viewHeight = viewShowSize[1];
            this.adRecord.viewX = location[0];
            this.adRecord.viewY = location[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before markLoaded or loadFailed, which write into the entry created here. Each call
     * adds one more entry to adRecord.records, and only the newest is updated afterwards. extra
     * tags the entry, for example "GDT" in the adapters.
     */
    public final void startRecord(AdRecord adRecord, String extra) {
        try {
            this.adRecord = adRecord;
            this.recordEntry = new AdRecord.Entry();
            this.recordEntry.startTime = System.currentTimeMillis();
            this.recordEntry.extra = extra;
            adRecord.records.add(this.recordEntry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
