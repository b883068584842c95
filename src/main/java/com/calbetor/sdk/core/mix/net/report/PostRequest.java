/*
 * Carries one report's URL and plain-text body, and turns the body into the encrypted bytes of a
 * POST for NetController.
 */
package com.calbetor.sdk.core.mix.net.report;

import com.calbetor.sdk.common.dynamic.util.RsaUtil;
import com.calbetor.sdk.core.mix.net.base.NetRequest;
import com.calbetor.sdk.core.mix.net.threadpool.TaskConstants;

import java.net.HttpURLConnection;

public final class PostRequest extends NetRequest {
    private final String url;
    private String body;

    public PostRequest(String url, String body){
        super(NetRequest.Method.POST);
        this.url = url;
        this.body = body;
    }

    @Override
    public int getTaskCode() {
        return TaskConstants.TaskCodes.REPORT;
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public String getUrl() throws Exception {
        return url;
    }

    @Override
    public byte[] getBody() {
        byte[] result = null;
        // A null body, or an exception while encrypting or encoding, makes getBody return null.
        if (body != null) {
            try {
                // The body is encrypted through RsaUtil's publicEncrypt, and the resulting text is
                // encoded as UTF-8.
                String encoded = RsaUtil.getInstance().publicEncrypt(body);
                result = encoded.getBytes("UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public void setHeaders(HttpURLConnection connection) {
        connection.setRequestProperty("Content-Type", "application/json");
    }
}
