package com.calbetor.sdk.core.mix.net.base;

import java.net.HttpURLConnection;

/**
 * One HTTP call: method, url, headers and body, run by a NetController.
 */
public abstract class NetRequest {

    public enum Method {
        GET, POST
    }

    private final Method method;

    /**
     * The method is fixed for the life of the request; only GET and POST exist.
     */
    public NetRequest(Method method) {
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }

    public abstract byte[] getBody();

    public abstract String getUrl() throws Exception;

    public abstract void setHeaders(HttpURLConnection connection);

    /**
     * One of the TaskConstants.TaskCodes values, naming the kind of call.
     */
    public abstract int getTaskCode();

    public abstract String getName();
}
