/*
 * Describes the POST that fetches the SDK configuration. The URL is chosen from
 * SDKConfig.sNetEnvironment, and the body is the config payload encrypted with RsaUtil.
 */
package com.calbetor.sdk.core.mix.net.config;

import com.calbetor.sdk.common.dynamic.SDKConfig;
import com.calbetor.sdk.common.dynamic.util.RsaUtil;
import com.calbetor.sdk.core.mix.net.base.NetRequest;
import com.calbetor.sdk.core.mix.net.threadpool.TaskConstants;
import com.calbetor.sdk.core.mix.report.ReportPayloads;

import java.net.HttpURLConnection;

public final class ConfigRequest extends NetRequest {

    public ConfigRequest() {
        super(NetRequest.Method.POST);
    }

    @Override
    public int getTaskCode() {
        return TaskConstants.TaskCodes.CONFIG;
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public String getUrl() throws Exception {
        String configUrl;
        // DEV, TEST and SANDBOX each use their own port on sServerHost; any other environment uses
        // the fixed HTTPS host.
        if (SDKConfig.sNetEnvironment == SDKConfig.NetEnvironment.DEV) {
            configUrl = "http://" + SDKConfig.sServerHost + ":6700/adsdkcfg";//测试环境
        } else if (SDKConfig.sNetEnvironment == SDKConfig.NetEnvironment.TEST) {
            configUrl = "http://" + SDKConfig.sServerHost + ":4700/adsdkcfg";//测试环境
        } else if (SDKConfig.sNetEnvironment == SDKConfig.NetEnvironment.SANDBOX) {
            configUrl = "http://" + SDKConfig.sServerHost + ":3700/adsdkcfg";//测试环境
        } else {
            configUrl = "https://ia.adserver.example/adsdkcfg";//生产环境
        }

        return configUrl;
    }

    @Override
    public byte[] getBody() {
        // Stays null if building or encrypting the payload throws, so getBody then returns null.
        byte[] result = null;
        try {
            String data=ReportPayloads.buildConfigPayload();
            String body = RsaUtil.getInstance().publicEncrypt(data);
            // getBytes() with no charset uses the platform default, which is UTF-8 on Android.
            result = body.getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void setHeaders(HttpURLConnection connection) {
        connection.setRequestProperty("Content-Type", "application/json");
    }
}
