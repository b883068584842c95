package com.calbetor.sdk.core.mix;

import com.calbetor.sdk.common.dynamic.SDKConfig;

/**
 * Report endpoints of the ad server, chosen like the other report URLs: DEV, TEST and SANDBOX use
 * sServerHost on port 6800, any other environment the production host.
 */
public class EndpointUrls {

    public static String getEventLogUrl() {
        return getReportUrl("/eventlog");
    }

    public static String getIncentiveUrl() {
        return getReportUrl("/incentive");
    }

    private static String getReportUrl(String path) {
        // Only DEV, TEST and SANDBOX use plain http to sServerHost on port 6800; any other value,
        // including an unset one, goes to the production https host.
        if (SDKConfig.sNetEnvironment == SDKConfig.NetEnvironment.DEV || SDKConfig.sNetEnvironment == SDKConfig.NetEnvironment.TEST || SDKConfig.sNetEnvironment == SDKConfig.NetEnvironment.SANDBOX) {
            return "http://" + SDKConfig.sServerHost + ":6800" + path;
        }
        return "https://ia.adserver.example" + path;
    }
}
