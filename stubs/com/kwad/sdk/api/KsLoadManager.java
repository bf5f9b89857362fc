// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): the ad loader. No ads are served: every load
// answers "no ad" through onError, at once, on the calling thread.
package com.kwad.sdk.api;

import java.util.List;

public class KsLoadManager {
    private static final int NO_AD = -1;
    private static final String NO_AD_MSG = "no ad";

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        listener.onError(NO_AD, NO_AD_MSG);
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        listener.onError(NO_AD, NO_AD_MSG);
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        listener.onError(NO_AD, NO_AD_MSG);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> adList);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }
}
