// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk): start-up. Starting always
// succeeds, at once, on the calling thread; the ad loader it hands out serves no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static boolean initSuccess;

    public static void init(Context context, TTAdConfig config) {
    }

    public static void start(Callback callback) {
        initSuccess = true;
        if (callback != null) {
            callback.success();
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }
}
