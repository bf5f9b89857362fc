// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a loaded interstitial ad. The stand-in never
// loads one.
package com.kwad.sdk.api;

import android.app.Activity;

public interface KsInterstitialAd {

    void setAdInteractionListener(AdInteractionListener listener);

    void showInterstitialAd(Activity activity, KsVideoPlayConfig config);

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onPageDismiss();

        void onSkippedAd();

        void onAdClosed();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int what, int extra);
    }
}
