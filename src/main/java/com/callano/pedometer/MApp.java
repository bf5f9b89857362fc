package com.callano.pedometer;

import android.app.Application;

import com.callano.pedometer.config.TTAdManagerHolder;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import cn.frank.androidlib.utils.ToastUtil;

/**
 * The application: in-memory state of the session (configuration from init, AES key, clock
 * difference, counters of shown ads) and the SDK set-up after the user agreed.
 */
public class MApp extends Application {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static int showkp;
    public static int showcp;

    private static MApp instance;
    private HashMap<String, String> configureItems = new HashMap<>();
    private String aeskey;
    private Long diffTime = 0L;
    private IWXAPI wxapi;

    public static MApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtil.init(this);
        wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
    }

    /** Runs once the user agreed to the terms: ads, analytics and WeChat. */
    public void initAllConfig() {
        TTAdManagerHolder.init(this);
        KsAdSDK.init(this, new SdkConfig.Builder().appId("YOUR_KS_APP_ID").showNotification(true).debug(false).build());
        wxapi.registerApp(WX_APP_ID);
    }

    public void setConfigureItems(HashMap<String, String> configureItems) {
        this.configureItems = configureItems;
    }

    /** Ads show only where the server's configuration switches them on. */
    public boolean isCanAd() {
        return "1".equals(configureItems.get("isCanAd"));
    }

    public String getAeskey() {
        return aeskey;
    }

    public void setAeskey(String aeskey) {
        this.aeskey = aeskey;
    }

    public Long getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(Long diffTime) {
        this.diffTime = diffTime;
    }

    public IWXAPI getWxapi() {
        return wxapi;
    }
}
