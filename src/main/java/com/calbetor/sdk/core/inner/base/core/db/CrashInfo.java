package com.calbetor.sdk.core.inner.base.core.db;

/**
 * One stored crash: its time in milliseconds (as a string), a title and the stack trace.
 */
public final class CrashInfo {
    public String time;
    public String title;
    public String stack;

    /**
     * All three values are stored as text in the crashinfo table.
     */
    public CrashInfo(String time, String title, String stack) {
        this.time = time;
        this.title = title;
        this.stack = stack;
    }
}
