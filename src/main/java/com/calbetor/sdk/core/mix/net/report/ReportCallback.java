package com.calbetor.sdk.core.mix.net.report;

/**
 * onResponse gets the reply text; onFailure carries no detail.
 */
public interface ReportCallback {

    void onResponse(String result);

    void onFailure();
}
