/*
 * Describes a GET request to a caller-given URL with no body and no extra headers, tagged with the
 * URL_GET task code and named after its class.
 */
package com.calbetor.sdk.core.mix.net.request;

import com.calbetor.sdk.core.mix.net.base.NetRequest;
import com.calbetor.sdk.core.mix.net.threadpool.TaskConstants.TaskCodes;

import java.net.HttpURLConnection;

/**
 * 获取url地址返回的内容
 */

public final class UrlGetTask extends NetRequest {

    private final String url;

    public UrlGetTask(String url) {
        super(Method.GET);
        this.url = url;
    }

    @Override
    public byte[] getBody() {
        // Null because this GET sends no body.
        return null;
    }

    @Override
    public String getUrl() throws Exception {
        return url;
    }

    @Override
    public void setHeaders(HttpURLConnection con) {

    }

    @Override
    public int getTaskCode() {
        return TaskCodes.URL_GET;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

}
