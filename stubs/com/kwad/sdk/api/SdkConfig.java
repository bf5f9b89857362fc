// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): the SDK's start-up settings. Nothing reads
// them, so none are kept.
package com.kwad.sdk.api;

public class SdkConfig {

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
