// Stand-in for Pangle's start-up settings (com.bytedance.sdk.openadsdk.TTAdConfig): holds what the builder was given.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public String appId;
    public String appName;
    public boolean useTextureView;
    public int titleBarTheme;
    public boolean allowShowNotify;
    public boolean allowShowPageWhenScreenLock;
    public boolean debug;
    public int[] directDownloadNetworkType;
    public boolean supportMultiProcess;
    public String[] needClearTaskReset;
    public boolean asyncInit;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            config.titleBarTheme = titleBarTheme;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            config.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            config.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            config.directDownloadNetworkType = networkTypes;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            config.needClearTaskReset = activities;
            return this;
        }

        public Builder asyncInit(boolean asyncInit) {
            config.asyncInit = asyncInit;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
