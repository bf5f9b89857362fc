package com.callano.pedometer.utils;

import com.callano.pedometer.common.UserDataCacheManager;

/** The user's own ad gate: a user who tipped the app sees no more ads. */
public class SUtils {

    public static boolean isCanAd() {
        return !UserDataCacheManager.getInstance().isReward();
    }
}
