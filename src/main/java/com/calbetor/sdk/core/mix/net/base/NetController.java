package com.calbetor.sdk.core.mix.net.base;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.threadpool.ThreadPoolManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs the request made by createNetTask on the net pool with HttpURLConnection and hands the
 * response to onDataReceived; IO failures go to onNetworkError, any other failure to
 * onErrorReceived. The subclasses post their results to the main thread themselves.
 */
public abstract class NetController {

    private static final int TIMEOUT = 15000;

    public abstract NetRequest createNetTask();

    public abstract void onDataReceived(NetResponse response) throws Exception;

    public abstract void onErrorReceived(AdError error);

    public abstract void onNetworkError();

    /**
     * createNetTask runs on the calling thread; the request and every callback run on a net-pool
     * thread.
     */
    public void process() {
        final NetRequest request = createNetTask();
        ThreadPoolManager.getNetPool().execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
    }

    private void execute(NetRequest request) {
        NetResponse response;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // The Method constant's name is sent as the HTTP verb, so each constant must be named
            // exactly like one.
            connection.setRequestMethod(request.getMethod().name());
            request.setHeaders(connection);
            // Only POST writes a body; with a null body the stream is still opened and closed,
            // sending an empty body.
            if (request.getMethod() == NetRequest.Method.POST) {
                byte[] body = request.getBody();
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                if (body != null) {
                    out.write(body);
                }
                out.close();
            }
            int status = connection.getResponseCode();
            // A status of 400 or above reads the error stream, which can be null; text is then
            // null rather than an exception.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? null
                    : Utils.parseInputString(Utils.decodeInputStream(in, connection.getContentEncoding()));
            response = new NetResponse(status, text);
        } catch (IOException e) {
            LogUtil.e(request.getName() + " network error: " + e);
            onNetworkError();
            return;
        } catch (Exception e) {
            LogUtil.e(request.getName() + " error: " + e);
            // Non-IO failures, such as a runtime exception from setHeaders, report 24576.
            onErrorReceived(ErrorUtils.getErrorInfo(24576));
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Exceptions from the subclass's own handling become 25351, kept apart from the transport
        // errors above.
        try {
            onDataReceived(response);
        } catch (Exception e) {
            e.printStackTrace();
            onErrorReceived(ErrorUtils.getErrorInfo(25351));
        }
    }
}
