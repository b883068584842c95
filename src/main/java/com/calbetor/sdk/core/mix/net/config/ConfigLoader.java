/*
 * Loads the ad SDK's remote configuration, falls back to the last accepted copy kept in SpUtil,
 * and starts the third-party ad SDKs the config names. createNetTask marks init as started,
 * applies any cached config, and returns a ConfigRequest. The network layer then calls
 * onDataReceived or one of the error hooks, and both error hooks fall back to the cache. Parsing
 * writes settings into SpUtil and into AdManager's static fields as a side effect. Each SDK is
 * started at most once per loader, guarded by an AtomicBoolean flag.
 */
package com.calbetor.sdk.core.mix.net.config;

import android.text.TextUtils;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.dynamic.ChannelController;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.SpUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.base.NetController;
import com.calbetor.sdk.core.mix.net.base.NetRequest;
import com.calbetor.sdk.core.mix.net.base.NetResponse;
import com.qq.e.comm.managers.GDTADManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 初始化配置
 */
public final class ConfigLoader extends NetController {
    /**
     * Each flag is set before its SDK call, so a later parse of a fresh or cached config does not
     * start that SDK again, even if the first start threw.
     */
    private AtomicBoolean ttInitialized = new AtomicBoolean(false);
    private AtomicBoolean gdtInitialized = new AtomicBoolean(false); //GDT SDK防重初始化标志
    private AtomicBoolean tuiaInitialized = new AtomicBoolean(false); //Tuia SDK防重初始化标志

    @Override
    public NetRequest createNetTask() {
        ChannelController.InitStatus.CURRENT_STATUS = ChannelController.InitStatus.INIT_START;
        // Passing false keeps INIT_START when nothing is cached. A cached config also starts the
        // SDKs here, before the network answers.
        applyCachedConfig(false);
        return new ConfigRequest();
    }

    @Override
    public void onDataReceived(NetResponse response) throws Exception {
        try {
            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                //本次最新
                AdConfigBean newBean = parseConfig(response.getString());
                // Set even when code is not 200 or the text failed to parse. In that case code is
                // 0 and the error path below runs.
                ChannelController.configBean = newBean;

                if (newBean.code == 200) {
                    // Only a reply with code 200 replaces the cached copy, so a rejected reply
                    // never overwrites the last accepted config.
                    SpUtil.setString("user", "config", response.getString());
                    ChannelController.InitStatus.CURRENT_STATUS = ChannelController.InitStatus.INIT_SUCCESS;
                } else {
                    onErrorReceived(ErrorUtils.getErrorInfo(25351));
                }
            } else {
                onNetworkError();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorReceived(AdError error) {
        LogUtil.e("初始化请求失败: eroCode:" + error.getErrorCode() + " eroMsg:" + error.getErrorMsg());
        applyCachedConfig(true);
    }

    @Override
    public void onNetworkError() {
        LogUtil.e("初始化请求网络失败");
        applyCachedConfig(true);
    }

    /**
     * When changeStatusOnEmpty is true, a missing cache gives INIT_FAIL; when it is false, the
     * status is left as it is. A non-empty cache gives INIT_SUCCESS even if its text no longer
     * parses.
     */
    private void applyCachedConfig(boolean changeStatusOnEmpty) {
        String cachedConfig = SpUtil.getString("user", "config");
        if (!TextUtils.isEmpty(cachedConfig)) {
            ChannelController.spConfigBean = parseConfig(cachedConfig);
            ChannelController.InitStatus.CURRENT_STATUS = ChannelController.InitStatus.INIT_SUCCESS;
        } else if (changeStatusOnEmpty) {
            ChannelController.InitStatus.CURRENT_STATUS = ChannelController.InitStatus.INIT_FAIL;
        }
    }

    /**
     * 解析配置
     */
    private synchronized AdConfigBean parseConfig(String result) {
        // If the JSON itself does not parse, the bean comes back with code 0 and no
        // platformConfig. An exception inside the loop stops it, and the items added so far are
        // kept.
        AdConfigBean bean = new AdConfigBean();

        try {
            JSONObject jsonObject = new JSONObject(result);

            bean.code = jsonObject.optInt("code");//code=200就是正确的

            //app是否卸载的时间轮询
            SpUtil.setString("setting", "check_apk_uninstall_time", jsonObject.optString("check_apk_uninstall_time"));
            JSONArray jsonArray = jsonObject.optJSONArray("platform_ids");
            SpUtil.setBoolean("user", "applist_m", jsonObject.optBoolean("applist_m"));
            bean.platformConfig = new AdConfigBean.PlatformConfig();
            bean.platformConfig.items = new ArrayList<>();

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject plat = jsonArray.optJSONObject(i);

                    AdConfigBean.PlatformConfig.PlatformItem item = new AdConfigBean.PlatformConfig.PlatformItem();

                    bean.platformConfig.items.add(item);

                    String plat_form = plat.optString("plat_form");//平台
                    String app_id = plat.optString("app_id");

                    item.platform = plat_form;
                    item.appId = app_id;
                    item.appKey = plat.optString("app_key");
                    item.appSecret = plat.optString("app_secret");

                    //设置全局变量
                    if ("tuia".equals(plat_form)) {
                        AdManager.tuia_appkey = item.appKey;
                        AdManager.tuia_appSecret = item.appSecret;
                    }

                    //init gdt 广点通
                    if ("gdt".equals(plat_form) && AdManager.hasGDT && !gdtInitialized.get() && !TextUtils.isEmpty(app_id)) {
                        gdtInitialized.set(true);
                        LogUtil.i("初始化gdt广告");
                        GDTADManager.getInstance().initWith(Utils.getContext(), app_id);
                    }

                    if ("tt".equals(plat_form)) {
                        initTTAds(app_id);
                    }

                    if ("tuia".equals(plat_form) && AdManager.hastuia && !tuiaInitialized.get()
                            && !TextUtils.isEmpty(item.appKey)) {
                        tuiaInitialized.set(true);
                        // The Tuia start is posted to the UI handler together with this loader and
                        // the keys, instead of running on the parsing thread.
                        Utils.getUiHandler().post(new TuiaInitRunnable(this, item.appKey, item.appSecret));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    private synchronized void initTTAds(String appID) {
        // Guarded the same way as GDT. An empty app id or a missing TT SDK leaves the flag clear,
        // so a later config can still start it.
        if (AdManager.hasTT && !ttInitialized.get() && !TextUtils.isEmpty(appID)) {
            ttInitialized.set(true);
            JMTTAdManagerHolder.init(Utils.getContext(), appID);
        }
    }

}
