/*
 * Starts the ad SDK at most once per process, because sInit makes repeat calls return at once. The
 * start result sets sInitSuccess and is forwarded to whichever callback setInitCallback stored
 * last. A callback stored after the result arrived is never called, but isIsInitSuccess still
 * reports an earlier success.
 */
package com.callano.pedometer.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Holds the CSJ ad SDK: init once, remember whether it started, and hand a waiting splash the
 * start result through its callback.
 */
public class TTAdManagerHolder {

    private static boolean sInit;
    private static boolean sInitSuccess;
    /**
     * Only one waiting callback is kept, and setting a new one replaces the old.
     */
    private static TTAdSdk.Callback sInitCallback;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (sInit) {
            return;
        }
        // Set before the SDK is started, so a second call made while the start is still pending
        // also returns at once.
        sInit = true;
        TTAdSdk.init(context, new TTAdConfig.Builder().appId("YOUR_CSJ_APP_ID").appName("计步").debug(false).build());
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                sInitSuccess = true;
                if (sInitCallback != null) {
                    sInitCallback.success();
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (sInitCallback != null) {
                    sInitCallback.fail(code, msg);
                }
            }
        });
    }

    public static boolean isIsInitSuccess() {
        return sInitSuccess;
    }

    public static void setInitCallback(TTAdSdk.Callback callback) {
        sInitCallback = callback;
    }
}
