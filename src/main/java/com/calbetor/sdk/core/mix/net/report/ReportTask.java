/*
 * Sends one report by POST and passes the outcome to a ReportCallback. createNetTask wraps the url
 * and body in a PostRequest. HTTP 200 hands the response text to onResponse directly, while any
 * other status or error goes through reportError, which posts onFailure via Utils.post.
 */
package com.calbetor.sdk.core.mix.net.report;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.base.NetController;
import com.calbetor.sdk.core.mix.net.base.NetRequest;
import com.calbetor.sdk.core.mix.net.base.NetResponse;

import java.net.HttpURLConnection;

/**
 * 上报控制器
 */
public final class ReportTask extends NetController {
    private String url;
    private String body;
    /**
     * May be null; then a success is dropped and a failure is only logged.
     */
    ReportCallback listener;

    public ReportTask(String url, String body, ReportCallback callback) {
        this.url = url;
        listener = callback;
        this.body = body;
    }

    @Override
    public NetRequest createNetTask() {
        return new PostRequest(url, body);
    }

    @Override
    public void onDataReceived(NetResponse response) throws Exception {
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            if (listener != null) {
                listener.onResponse(response.getString());
            }
        } else {
            // A non-200 status counts as a network error and maps to error 24834, so callers
            // cannot tell it apart from a lost connection.
            onNetworkError();
        }
    }

    @Override
    public void onErrorReceived(AdError error) {
        reportError(error);
    }

    @Override
    public void onNetworkError() {
        reportError(ErrorUtils.getErrorInfo(24834));
    }

    private void reportError(final AdError error) {
        Utils.post(new Runnable() {
            @Override
            public void run() {

                LogUtil.d("report errorMsg:" + error.getErrorMsg());

                if(listener != null){
                    listener.onFailure();
                }
            }
        });
    }

}
