// Stand-in for Pangle's start-up settings (com.bytedance.sdk.openadsdk.TTAdConfig): keeps the app id; the other
// settings have no effect on the stand-in.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public String appId;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            return this;
        }

        public Builder asyncInit(boolean asyncInit) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
