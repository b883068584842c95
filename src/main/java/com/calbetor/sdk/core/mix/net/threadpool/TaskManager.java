package com.calbetor.sdk.core.mix.net.threadpool;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.calbetor.sdk.common.dynamic.util.SpUtil;
import com.calbetor.sdk.core.inner.base.core.db.CrashInfo;
import com.calbetor.sdk.core.mix.EndpointUrls;
import com.calbetor.sdk.core.mix.net.crash.CrashHandler;
import com.calbetor.sdk.core.mix.net.report.EventReporter;
import com.calbetor.sdk.core.mix.net.report.ReportCallback;
import com.calbetor.sdk.core.mix.net.report.ReportTask;
import com.calbetor.sdk.core.mix.report.ReportPayloads;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务管理器: from its creation, once a minute uploads the stored ad logs (EventReporter.uploadAdLogs)
 * and the crash rows stored since the last crash report (at most once a day), on the task pool.
 */
public final class TaskManager implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each instance starts its own one-minute cycle here, so creating two would double the
     * uploads.
     */
    public TaskManager() {
        handler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
    }

    @Override
    public void run() {
        // The upload runs on the task pool, keeping network work off the main looper that
        // schedules it.
        ThreadPoolManager.getTaskPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EventReporter.uploadAdLogs();
                    uploadCrashes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Rescheduled after every hand-off, whatever the result, so a failing upload never stops
        // the cycle.
        handler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
    }

    private static void uploadCrashes() {
        if (!CrashHandler.shouldReportCrash()) {
            return;
        }
        final long now = System.currentTimeMillis();
        long lastReport = SpUtil.getLong("user", "report_crash_time");
        List<CrashInfo> crashes = new ArrayList<>();
        for (CrashInfo info : CrashHandler.getCrashRecords()) {
            // Only rows newer than the last successful report are sent. A time that does not parse
            // as a long aborts this tick into the caught exception.
            if (Long.parseLong(info.time) > lastReport) {
                crashes.add(info);
            }
        }
        if (crashes.isEmpty()) {
            return;
        }
        new ReportTask(EndpointUrls.getEventLogUrl(), ReportPayloads.buildCrashReport(crashes), new ReportCallback() {
            @Override
            public void onResponse(String result) {
                // Saved only on success, so after a failure the same rows are sent again next
                // minute.
                SpUtil.setLong("user", "report_crash_time", now);
            }

            @Override
            public void onFailure() {
            }
        }).process();
    }
}
