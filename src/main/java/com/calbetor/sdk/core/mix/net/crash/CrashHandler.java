/*
 * Handles uncaught exceptions by first building the full trace as text. Crashes outside
 * com.calbetor are only passed on to defaultHandler. SDK crashes are written to DownloadDatabase
 * as CrashInfo unless they repeat the previous trace, and are then passed on too. The static
 * helpers read the stored records and say whether a daily report is due.
 */
package com.calbetor.sdk.core.mix.net.crash;

import android.text.format.DateUtils;
import android.util.Log;

import com.calbetor.sdk.common.dynamic.util.FileUtil;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.SpUtil;
import com.calbetor.sdk.core.inner.base.core.db.DownloadDatabase;
import com.calbetor.sdk.core.inner.base.core.db.CrashInfo;
import com.calbetor.sdk.core.mix.net.threadpool.TaskManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * Uncaught-exception handler that stores crashes whose trace mentions com.calbetor, once per
 * distinct trace.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static CrashHandler instance;

    /**
     * Must be assigned by the caller. When it is null, handling ends after logging or storing the
     * crash.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;

    public static long lastCrashTime;

    /**
     * 上次crash的log内容，用于对比防止重复上传
     */
    private String lastCrashLog = "";

    //任务管理器
    public TaskManager mTaskManager = new TaskManager();

    //私有构造函数
    private CrashHandler() {

    }


    //单例模式
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();
        // The trace of each nested cause is appended after the top-level trace, in chain order.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String error = writer.toString();
        FileUtil.close(printWriter);
        LogUtil.e("异常:" + error);

        //是否来自SDK的异常
        if (!error.contains("com.calbetor")) {
            LogUtil.w("非adsdk崩溃 ");
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
            return;
        }

        // Only the most recent log is remembered, so an identical crash in a row is not stored
        // again; it still goes to defaultHandler.
        if (lastCrashLog.equals(error)) {
            LogUtil.w("重复捕获相同log,中断上报 ");
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
            return;
        }

        //替换掉最后一次的错误信息
        lastCrashLog = error;

        Log.w("adsdk_tag", "异常日志插入数据库");

        // The time is stored as a decimal millisecond string, alongside the type text "Exception"
        // and the full trace.
        DownloadDatabase.getInstance().insert(new CrashInfo(System.currentTimeMillis() + "", "Exception", lastCrashLog));

        if (defaultHandler != null) {
            //交给默认的异常处理
            defaultHandler.uncaughtException(t, e);
        }

    }


    /**
     * Returns whatever DownloadDatabase holds; within this handler, only uncaughtException writes
     * those records.
     */
    public static List<CrashInfo> getCrashRecords() {
        return DownloadDatabase.getInstance().getCrashInfos();
    }

    public static boolean shouldReportCrash() {
        // True only after more than a full day: 25 hours since the stored report_crash_time gives
        // true, and 23 hours gives false.
        if (System.currentTimeMillis() - SpUtil.getLong("user", "report_crash_time") > DateUtils.DAY_IN_MILLIS) {
            return true;
        } else {
            Log.d("adsdk_tag", "异常日志未到上报时间");
            return false;
        }
    }

}
