package com.calbetor.sdk.core.mix.net.report;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics of one ad request, saved through EventReporter.saveEvent: times, outcome (1 shown,
 * -1 failed), one entry per platform tried, and the touch and view position of a click.
 */
public class AdRecord {

    public String requestId;
    public String slot_id;
    public long requestTime;
    public long responseTime;
    public long loadTime;
    public long displayTime;
    public long clickTime;
    public long closeTime;
    /**
     * 1 when the ad was shown, -1 when it failed, and 0 until set.
     */
    public int status;

    /**
     * Starts empty and non-null; buildViewReport iterates it without a check.
     */
    public List<Entry> records = new ArrayList<>();

    /**
     * Sent by buildViewReport as the touch array in the order down, up, move, each x then y.
     */
    public float touchDownX;
    public float touchDownY;
    public float touchUpX;
    public float touchUpY;
    public float touchMoveX;
    public float touchMoveY;

    public int viewWidth;
    public int viewHeight;
    public int viewX;
    public int viewY;

    /**
     * One platform load: start and end time, status (1 loaded, -1 failed) and what was tried.
     */
    public static class Entry {
        public long startTime;
        public long endTime;
        public int status;
        public String extra;
    }
}
