// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api.model): extra splash settings. No ads are
// served, so none are kept.
package com.kwad.sdk.api.model;

public class SplashAdExtraData {

    public void setDisableShakeStatus(boolean disable) {
    }
}
