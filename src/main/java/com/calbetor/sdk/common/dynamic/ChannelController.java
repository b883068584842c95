/*
 * Static holder of the ad config and the handshake state, consulted before ad requests.
 * getConfigBean prefers configBean and falls back to spConfigBean. canRequestAd allows requests
 * after a successful init, starts one config reload after a failed one, and otherwise defers to
 * AdManager.isInit.
 */
package com.calbetor.sdk.common.dynamic;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.core.mix.net.config.AdConfigBean;
import com.calbetor.sdk.core.mix.net.config.ConfigLoader;

/**
 * 渠道控制中心
 */
public class ChannelController {
    public static final String TUIA = "TUIA";

    public static final String GDT = "GDT";

    public static final String JM = "JM";

    public static final String TT = "TT";

    public static AdConfigBean configBean;//当前配置

    public static AdConfigBean spConfigBean;

    /**
     * 初始化时握手状态
     */
    public static class InitStatus {
        public static final int INIT_START = 1;
        public static final int INIT_SUCCESS = 2;
        public static final int INIT_FAIL = 3;

        /**
         * Starts at 0, which matches none of the three constants until something sets it.
         */
        public static int CURRENT_STATUS = 0;
        /**
         * 重试次数
         */
        public static int retryTime = 1;
    }

    /**
     * @return 广告配置，当前配置为空时返回 spConfigBean
     */
    public static AdConfigBean getConfigBean() {
        if (configBean == null) {
            return spConfigBean;
        } else {
            return configBean;
        }
    }

    /**
     * @return true 可以发起广告请求
     */
    public static boolean canRequestAd() {
        if (ChannelController.InitStatus.CURRENT_STATUS == ChannelController.InitStatus.INIT_SUCCESS) {
            return true;
        }
        // With retryTime starting at 1, the first request after a failure drops it to 0 and
        // reloads; later requests push it negative, so no further reload happens unless it is
        // reset.
        if (ChannelController.InitStatus.CURRENT_STATUS == ChannelController.InitStatus.INIT_FAIL) {
            //如果当前通道状态为初始化失败，请求广告时重新拉取配置文件
            ChannelController.InitStatus.retryTime--;
            //仅在剩余重试次数用完前拉取一次
            if (ChannelController.InitStatus.retryTime == 0) {
                ConfigLoader mConfigLoader = new ConfigLoader();
                mConfigLoader.process();
            }
        }

        // This is still the answer after a reload is started, so a reload does not by itself
        // permit the request.
        return AdManager.isInit;
    }
}
