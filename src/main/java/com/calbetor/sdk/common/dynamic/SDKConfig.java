package com.calbetor.sdk.common.dynamic;

/**
 * SDK settings: the version name and the ad-server environment. DEV, TEST and SANDBOX reach the server at
 * sServerHost; any other environment uses the production hosts.
 */
public class SDKConfig {

    public enum NetEnvironment {
        DEV, TEST, SANDBOX, RELEASE
    }

    public static String SDK_VERSION_NAME = "1.0.0";

    /**
     * RELEASE by default, which selects the production hosts; the other three environments share
     * sServerHost.
     */
    public static NetEnvironment sNetEnvironment = NetEnvironment.RELEASE;

    /** Address of the server used by the DEV, TEST and SANDBOX environments. */
    public static String sServerHost = "203.0.113.10";
}
