// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): how an ad video plays. No ads are served, so
// none of it is kept.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    public static class Builder {

        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
