// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): an ad request for a placement. No ads are
// served, so the request keeps none of its settings.
package com.kwad.sdk.api;

public class KsScene {

    public static class Builder {

        public Builder(long posId) {
        }

        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public Builder adNum(int adNum) {
            return this;
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}
