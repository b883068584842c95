package com.calbetor.sdk.core.mix.net.config;

import java.util.List;

/**
 * The parsed ad config: reply code and the third-party platform ids.
 */
public class AdConfigBean {

    /**
     * None of these fields has an initializer, so unset ones stay null, or 0 for code.
     */
    public int code;
    public PlatformConfig platformConfig;

    public static class PlatformConfig {
        public List<PlatformItem> items;

        public static class PlatformItem {
            public String platform;
            public String appId;
            public String appKey;
            public String appSecret;
        }
    }
}
