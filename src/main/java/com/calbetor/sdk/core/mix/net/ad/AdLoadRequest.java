/*
 * Turns an ad-slot request into a network task and turns the reply into callbacks. The base
 * controller gets the encrypted POST task from createNetTask and calls back onDataReceived,
 * onErrorReceived or onNetworkError. Each outcome is posted through Utils.post to the result
 * callback, either as a parsed AdResponse or as an AdError.
 */
package com.calbetor.sdk.core.mix.net.ad;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.base.NetController;
import com.calbetor.sdk.core.mix.net.base.NetRequest;
import com.calbetor.sdk.core.mix.net.base.NetResponse;
import com.calbetor.sdk.core.mix.sdk.ads.loader.AdSlotLoader;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于填充广告的调用
 */

public final class AdLoadRequest extends NetController {

    /**
     * Supplies the slot id that is copied into every parsed response, and is handed to the request
     * task.
     */
    private JmAdSlot adSlot;
    AdSlotLoader.ResultCallback adListener;

    public AdLoadRequest(JmAdSlot adSlot, AdSlotLoader.ResultCallback adListener) {
        this.adSlot = adSlot;
        this.adListener = adListener;
    }

    @Override
    public NetRequest createNetTask() {
        return new EncryptedAdRequestTask(adSlot);
    }

    @Override
    public void onDataReceived(NetResponse response) throws Exception {
        // The HTTP status is checked first, then the JSON code inside the body decides the
        // outcome, so an HTTP 200 reply carrying {"code":204} still ends in error 25344.
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            String content = response.getString();
            final AdResponse adResponse = parseResponse(content);
            if (adResponse.code == 200) {
                // Success is posted rather than called directly, as reportError also does, so both
                // result and error callbacks run wherever Utils.post delivers them.
                Utils.post(new Runnable() {
                    @Override
                    public void run() {
                        adListener.onResult(adResponse);
                    }
                });
            } else if (adResponse.code == 204) {
                // 无广告,回调错误信息
                reportError(ErrorUtils.getErrorInfo(25344));
            } else {
                // 其他返回码,回调错误信息
                reportError(ErrorUtils.getErrorInfo(25351));
            }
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

    // 回调错误信息
    private void reportError(final AdError error) {
        Utils.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onAdLoadFailed errorMsg:" + error.getErrorMsg());
                if (adListener != null) {
                    adListener.onError(error);
                }
            }
        });
    }

    /**
     * Builds a response whose slotId is always set; if the JSON cannot be parsed or a later step
     * throws, the exception is printed and the partly filled response is returned as it stands.
     */
    private AdResponse parseResponse(String content) {
        AdResponse response = new AdResponse();
        response.slotId = adSlot.slotId;
        try {
            JSONObject json = new JSONObject(content);
            response.code = json.optInt("code");
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                response.action = data.optInt("action");
                response.dataJson = data.optJSONObject("ad_info");
                // A LinkedHashMap keeps the platforms in the order the server listed them, e.g.
                // [{"name":"GDT","value":"123"},{"name":"TT","value":"456"}] gives GDT then TT; a
                // repeated name overwrites the value but keeps its first position.
                response.platforms = new LinkedHashMap<>();
                JSONArray array3rd = data.optJSONArray("3rd");
                if (array3rd != null && array3rd.length() > 0) {
                    for (int i = 0; i < array3rd.length(); i++ ) {
                        JSONObject jPlatform = array3rd.optJSONObject(i);
                        String name = jPlatform.optString("name");
                        String value = jPlatform.optString("value");
                        response.platforms.put(name, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
