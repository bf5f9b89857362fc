package com.callano.pedometer.web;

import android.webkit.JavascriptInterface;

import com.callano.pedometer.common.UserDataCacheManager;
import com.hwangjr.rxbus.RxBus;

/**
 * What a challenge's page calls as "app": the user's token for its join request, then the join
 * once the server stored it, which the home and activities tabs reload on.
 */
public class ActiveJsInterface {
    public static final String NAME = "app";

    @JavascriptInterface
    public String getToken() {
        return UserDataCacheManager.getInstance().getToken();
    }

    @JavascriptInterface
    public void joinSuccess(String activeId) {
        RxBus.get().post("TO_REFRESH_FIND_DATA", activeId);
    }
}
