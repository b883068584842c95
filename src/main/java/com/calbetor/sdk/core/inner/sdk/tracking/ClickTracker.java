/*
 * Sends click-tracking requests. Each URL gets its touch-coordinate and click-id placeholders
 * filled in, then goes out as its own request whose response is ignored. ClickTrackerBuilder
 * collects the coordinates, a single URL, a list of URLs and a click id, and build copies them
 * into the tracker. report sends the single URL first, then each list entry. With reportFailures
 * set, the builder default, a failed request stores its final URL in the local download database.
 */
package com.calbetor.sdk.core.inner.sdk.tracking;

import android.text.TextUtils;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.core.inner.base.core.db.DownloadDatabase;
import com.calbetor.sdk.core.inner.base.core.db.AdLoginInfo;
import com.calbetor.sdk.core.inner.sdk.util.StringUtil;
import com.calbetor.sdk.core.mix.net.request.BasicUrlRequest;
import com.calbetor.sdk.core.mix.net.request.UrlRequestCallback;

import java.util.List;

/**
 *  上报click的几个坐标数据，url中的几个参数替换，和一次上报的实现
 */
public final class ClickTracker {
    private float dx;
    private float dy;
    private float ux;
    private float uy;
    private String clickId;
    private String url;

    boolean reportFailures;
    private List<String> urlList;
    ClickListener listener;

    private ClickTracker(ClickTrackerBuilder builder) {

        // Negative coordinates become -999 before substitution; for example, setPoints(10, -1, 12,
        // 30) sends dy as "-999.0". Coordinates never set stay 0 and are sent as "0.0".
        this.dx = builder.dx >= 0 ? builder.dx : -999;
        this.dy = builder.dy >= 0 ? builder.dy : -999;
        this.ux = builder.ux >= 0 ? builder.ux : -999;
        this.uy = builder.uy >= 0 ? builder.uy : -999;
        this.url = builder.url;
        this.urlList = builder.urlList;
        this.listener = builder.listener;
        this.clickId = builder.clickId;
        this.reportFailures = builder.reportFailures;
    }

    public void report() {

        // The single URL and the list are independent; a tracker can carry both, and an empty or
        // null one is skipped.
        if (!TextUtils.isEmpty(url)) {
            reportUrl(url);
        }

        if (urlList != null && urlList.size() > 0) {
            for (String url : urlList) {
                reportUrl(url);
            }
        }
    }

    /**
     * 替换url中的点击参数
     */
    private static String replacePoints(String realUrl, float dx, float dy, float ux, float uy) {
        try {
            // Substitution needs all four placeholders; a URL with only some of them keeps those
            // as they are. Values come from String.valueOf(float), so 120.5f becomes "120.5".
            if (realUrl.contains("IT_CLK_PNT_DOWN_X")
                    && realUrl.contains("IT_CLK_PNT_DOWN_Y")
                    && realUrl.contains("IT_CLK_PNT_UP_X")
                    && realUrl.contains("IT_CLK_PNT_UP_Y")) {
                // replaceAll reads each placeholder as a regex. None holds a special character, so
                // each matches literally and every occurrence is replaced.
                realUrl = realUrl.replaceAll("IT_CLK_PNT_DOWN_X", String.valueOf(dx))
                        .replaceAll("IT_CLK_PNT_DOWN_Y", String.valueOf(dy))
                        .replaceAll("IT_CLK_PNT_UP_X", String.valueOf(ux))
                        .replaceAll("IT_CLK_PNT_UP_Y", String.valueOf(uy));
            }
        } catch (Throwable throwable) {
            LogUtil.e(throwable.toString());
        }
        return realUrl;
    }

    /**
     * 替换上报click的时候的clickid
     */

    private static String replaceClickId(String realUrl, String clickid) {

        // An empty or null click id leaves __CLICK_ID__ in the URL.
        if (!StringUtil.isEmpty(clickid)) {
            try {
                if (realUrl.contains("__CLICK_ID__")) {
                    // replaceAll reads $ and \ in the replacement string specially. If the click
                    // id makes it throw, the error is logged and the URL is returned without the
                    // id.
                    realUrl = realUrl.replaceAll("__CLICK_ID__", clickid);
                }
            } catch (Throwable throwable) {
                LogUtil.e(throwable.toString());
            }
        }
        return realUrl;
    }

    private void reportUrl(String url) {

        LogUtil.d("-dx:" + dx + "--dy:" + dy + "--ux:" + ux + "--uy:" + uy);
        // Points are filled in before the click id, each step working on the previous step's
        // result.
        String urlWithPoints = replacePoints(url, dx, dy, ux, uy);
        String finalUrl = replaceClickId(urlWithPoints, clickId);
        // Each URL gets its own request, and the success callback ignores the response body.
        BasicUrlRequest reportHandler = new BasicUrlRequest(finalUrl, new UrlRequestCallback() {

            @Override
            public void onGdtResult(String result) {

            }

            @Override
            public void onError(AdError error) {

                if (reportFailures) {
                    // The current time in milliseconds serves as both timestamps of the stored
                    // record, which keeps the final, already substituted URL.
                    String createTime = "" + System.currentTimeMillis();
                    AdLoginInfo localFail = new AdLoginInfo(createTime, createTime, finalUrl);
                    DownloadDatabase.getInstance().insert(localFail);
                }

                if (listener != null) {
                    // 上报失败
                    error.getUrl();
                    error.getErrorMsg();
                }
            }
        });
        reportHandler.process();
    }


    /**
     * 通过{@link ClickTrackerBuilder}上报全部链接
     *
     * @param urlList 上报链接
     */
    public static void reportAll(List<String> urlList, String clickId) {
        // No coordinates are set here, so any point placeholders are filled with "0.0"; a null or
        // empty list sends nothing.
        if (urlList != null && urlList.size() > 0) {
            ClickTrackerBuilder builder = new ClickTrackerBuilder();
            builder.clickId = clickId;
            builder.reportFailures = true;
            builder.urlList = urlList;
            builder.build().report();
        }
    }

    public static final class ClickTrackerBuilder {
        float dx;
        float dy;
        float ux;
        float uy;
        String clickId;
        String url;
        /**
         * Failures are stored unless a caller turns this off. urlList is public, so callers such
         * as AdActionHandler assign it directly.
         */
        public boolean reportFailures = true;
        public List<String> urlList;
        ClickListener listener;

        public ClickTrackerBuilder() {
        }

        public ClickTrackerBuilder(String url) {
            this.url = url;
        }

        public ClickTrackerBuilder setPoints(float dx, float dy, float ux, float uy) {
            this.dx = dx;
            this.dy = dy;
            this.ux = ux;
            this.uy = uy;
            return this;
        }

        public ClickTracker build() {
            return new ClickTracker(this);
        }


    }
}
