// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk): the SDK's start-up settings.
// Nothing reads them, so none are kept.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
