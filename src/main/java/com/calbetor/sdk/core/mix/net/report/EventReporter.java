/*
 * Stores and sends ad report records. New events go straight to their endpoint through ReportTask,
 * and on failure they are saved in DownloadDatabase as AdLoginInfo rows tagged by type.
 * uploadAdLogs later resends recent rows once, posts them all as one media report, and clears the
 * table. Type 1 is a saved view, 2 a click URL, 3 an incentive log and 4 an event.
 */
package com.calbetor.sdk.core.mix.net.report;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.calbetor.sdk.common.dynamic.SDKConfig;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.SpUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.base.core.db.DownloadDatabase;
import com.calbetor.sdk.core.inner.base.core.db.AdLoginInfo;
import com.calbetor.sdk.core.inner.sdk.tracking.ClickTracker;
import com.calbetor.sdk.core.mix.EndpointUrls;
import com.calbetor.sdk.core.mix.report.ReportPayloads;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件上报
 */
public final class EventReporter {

    /**
     * 保存上报信息
     */
    public static void saveEvent(AdRecord record) {
        // An empty payload is dropped. Otherwise the view is stored as type 1 for the next
        // uploadAdLogs run instead of being sent now.
        String body = ReportPayloads.buildViewReport(record);
        if (!TextUtils.isEmpty(body)) {
            AdLoginInfo adLoginInfo = new AdLoginInfo(record.requestId, 1, System.currentTimeMillis() + "", body);
            DownloadDatabase.getInstance().insert(adLoginInfo);
        }
    }

    /**
     * 1分钟执行一次的ad_log上传
     */
    public static void uploadAdLogs() {

        long uploadTime = SpUtil.getLong("user", "upload_adlog");
        // Runs at most once per minute: 40 seconds after the last run nothing happens, while at 60
        // seconds or more the table is processed.
        if ((System.currentTimeMillis() - uploadTime) >= DateUtils.MINUTE_IN_MILLIS) {

            List<AdLoginInfo> allAdLogs = DownloadDatabase.getInstance().getAdLogs();

            List<AdLoginInfo> adLoginInfos = new ArrayList<>();

            if (allAdLogs != null && allAdLogs.size() > 0) {
                for (AdLoginInfo adLogInfo : allAdLogs) {
                    //筛选出两小时内的数据进行上传
                    if ((System.currentTimeMillis() - Long.parseLong(adLogInfo.requestTime)) < DateUtils.HOUR_IN_MILLIS * 2) {
                        adLoginInfos.add(adLogInfo);
                    }
                }
            }

            //上报失败的数据进行二次上报
            if (adLoginInfos.size() > 0) {
                for (int i = 0; i < adLoginInfos.size(); i++) {
                    final AdLoginInfo adLoginInfo = adLoginInfos.get(i);
                    LogUtil.d("reportEventData type" + adLoginInfo.type);

                    //独立上报点击
                    if (adLoginInfo.type == 2) {
                        ClickTracker.ClickTrackerBuilder builder = new ClickTracker.ClickTrackerBuilder(adLoginInfo.url);
                        builder.reportFailures = false;
                        builder.build().report();
                        continue;
                    }

                    if (adLoginInfo.type == 3) {
                        // Retries pass saveDb false, so a second failure is not stored again.
                        sendAdLog(adLoginInfo.data, adLoginInfo.requestId, false);
                        continue;
                    }

                    if (adLoginInfo.type == 4) {
                        sendEvent(adLoginInfo.data, adLoginInfo.requestId, false);
                    }
                }

                // All kept rows, including type 1 views that have no branch above, go together in
                // one media report to /adlog. Its reply is ignored.
                String body = ReportPayloads.buildMediaReport(adLoginInfos);
                String adLogUrl;
                if (SDKConfig.sNetEnvironment == SDKConfig.NetEnvironment.DEV || SDKConfig.sNetEnvironment == SDKConfig.NetEnvironment.TEST || SDKConfig.sNetEnvironment == SDKConfig.NetEnvironment.SANDBOX) {
                    adLogUrl = "http://" + SDKConfig.sServerHost + ":6800/adlog";//测试环境
                } else {
                    adLogUrl = "https://ia.adserver.example/adlog";//生产环境
                }
                new ReportTask(adLogUrl, body, new ReportCallback() {
                    @Override
                    public void onResponse(String result) {

                    }

                    @Override
                    public void onFailure() {
                    }
                }).process();
            }

            //清除广告日志记录
            DownloadDatabase.getInstance().clearAdLogs();

            //更新上报时间
            SpUtil.setLong("user", "upload_adlog", System.currentTimeMillis());
        }
    }


    /**
     * Sends an incentive log. When saveDb is true, a failure stores the data as type 3 under rid
     * for the minute task to retry.
     */
    public static void sendAdLog(final String data, final String rid, final boolean saveDb) {

        new ReportTask(EndpointUrls.getIncentiveUrl(), data, new ReportCallback() {
            @Override
            public void onResponse(String result) {

            }

            @Override
            public void onFailure() {
                if (saveDb) {
                    AdLoginInfo adLoginInfo = new AdLoginInfo(rid, 3, System.currentTimeMillis() + "", data);
                    DownloadDatabase.getInstance().insert(adLoginInfo);
                }
            }
        }).process();
    }

    /**
     * Builds the event payload and sends it under a fresh request id, saving it as type 4 if the
     * send fails. An empty payload sends nothing.
     */
    public static void reportAdEvent(String eventType, int category, String extra) {
        String body = ReportPayloads.buildEventPayload(eventType, category, extra);

        if (!TextUtils.isEmpty(body)) {
            sendEvent(body, Utils.getRequestId(), true);
        }
    }

    /**
     * When saveDb is true, a failed send is stored as type 4 and retried once by
     * uploadAdLogs.
     */
    private static void sendEvent(final String data, final String rid, final boolean saveDb) {
        new ReportTask(EndpointUrls.getEventLogUrl(), data, new ReportCallback() {
            @Override
            public void onResponse(String result) {

            }

            @Override
            public void onFailure() {
                if (saveDb) {
                    AdLoginInfo adLoginInfo = new AdLoginInfo(rid, 4, System.currentTimeMillis() + "", data);
                    DownloadDatabase.getInstance().insert(adLoginInfo);
                }
            }
        }).process();
    }

}
