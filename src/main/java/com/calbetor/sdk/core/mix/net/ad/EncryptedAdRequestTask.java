/*
 * Describes the POST request that asks the server for an ad for one slot. The body is the slot's
 * request JSON, encrypted with the RSA public key and sent as UTF-8 bytes, and the target address
 * depends on the configured network environment.
 */
package com.calbetor.sdk.core.mix.net.ad;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.SDKConfig;
import com.calbetor.sdk.common.dynamic.util.RsaUtil;
import com.calbetor.sdk.core.mix.net.base.NetRequest;
import com.calbetor.sdk.core.mix.net.threadpool.TaskConstants.TaskCodes;
import com.calbetor.sdk.core.mix.report.ReportPayloads;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

/**
 * Ad request body is encrypted with RSA
 */

public final class EncryptedAdRequestTask extends NetRequest {

    private JmAdSlot adSlot;

    public EncryptedAdRequestTask(JmAdSlot adSlot) {
        super(Method.POST);
        this.adSlot = adSlot;
    }

    @Override
    public byte[] getBody() {
        // Stays null if the UTF-8 encoding is unavailable; other exceptions from building or
        // encrypting the payload are not caught here and leave the method.
        byte[] btBody = null;
        try {
            String requestJson = ReportPayloads.buildAdRequest(adSlot.slotId, adSlot.extraData);
            String encrypted = RsaUtil.getInstance().publicEncrypt(requestJson);
            btBody = encrypted.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return btBody;
    }

    @Override
    public void setHeaders(HttpURLConnection con) {
        con.setRequestProperty("Content-Type", "application/json");
    }

    @Override
    public int getTaskCode() {
        return TaskCodes.AD_REQUEST;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getUrl() throws Exception {
        String urlString = null;
        // DEV, TEST and SANDBOX use the configured host over plain HTTP on ports 6700, 4700 and
        // 3700; any other environment uses a fixed HTTPS address.
        if (SDKConfig.sNetEnvironment == SDKConfig.NetEnvironment.DEV) {
            urlString = "http://" + SDKConfig.sServerHost + ":6700/adsdk";
        } else if (SDKConfig.sNetEnvironment == SDKConfig.NetEnvironment.TEST) {
            urlString = "http://" + SDKConfig.sServerHost + ":4700/adsdk";
        } else if (SDKConfig.sNetEnvironment == SDKConfig.NetEnvironment.SANDBOX) {
            urlString = "http://" + SDKConfig.sServerHost + ":3700/adsdk";
        } else {
            urlString = "https://api.example/adsdk";
        }
        return urlString;
    }
}
