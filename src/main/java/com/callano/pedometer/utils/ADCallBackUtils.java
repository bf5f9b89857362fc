package com.callano.pedometer.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.callano.pedometer.MApp;
import com.callano.pedometer.config.TTAdManagerHolder;

/** Ads that gate an action: the action goes on in {@link ADCallBack#onClose()} in every case. */
public class ADCallBackUtils {

    private static final String TAG = "ADCallBackUtils";

    /**
     * Shows a CSJ full-screen (interaction) ad with the code id, then calls back onClose when it
     * is closed. With ads switched off (by the server or by a tip), or when no ad loads, onClose is called at once, so the
     * gated action goes on. ksPosId is the Kuaishou slot of the same place (0 when none);
     * every caller passes false for the last argument.
     */
    public static void loadCSJInteractionCSJAdFull(final Context context, String codeId, long ksPosId,
                                                   final ADCallBack callBack, boolean flag) {
        if (!MApp.getInstance().isCanAd() || !SUtils.isCanAd() || !(context instanceof Activity)) {
            callBack.onClose();
            return;
        }
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "full-screen ad not loaded: " + code + ", " + message);
                callBack.onClose();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        MApp.showcp++;
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        callBack.onClick();
                    }

                    @Override
                    public void onAdClose() {
                        callBack.onClose();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                ad.showFullScreenVideoAd((Activity) context);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }
}
