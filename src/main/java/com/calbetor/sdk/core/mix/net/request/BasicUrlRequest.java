/*
 * Fetches the content at a URL with a plain GET and hands the body string to a callback. The base
 * controller runs the UrlGetTask from createNetTask. An HTTP 200 body goes to onGdtResult, and any
 * other status or failure becomes an AdError passed to onError, each posted through Utils.post.
 */
package com.calbetor.sdk.core.mix.net.request;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.base.NetController;
import com.calbetor.sdk.core.mix.net.base.NetRequest;
import com.calbetor.sdk.core.mix.net.base.NetResponse;

import java.net.HttpURLConnection;

/**
 * 根据url地址异步获取内容
 */

public final class BasicUrlRequest extends NetController {

    private String url;
    UrlRequestCallback listener;

    public BasicUrlRequest(String url, UrlRequestCallback listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public NetRequest createNetTask() {
        return new UrlGetTask(url);
    }

    @Override
    public void onDataReceived(NetResponse response) throws Exception {
        // Only status 200 counts; any other status, including other 2xx codes, is reported as
        // error 24834.
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            final String body = response.getString();
            Utils.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onGdtResult(body);
                    }
                }
            });
        } else {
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
                // The error is logged even when no listener is set, so without a callback this log
                // line is the only trace of the failure.
                LogUtil.d("report errorMsg:" + error.getErrorMsg());
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
