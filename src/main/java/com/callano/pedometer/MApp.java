package com.callano.pedometer;

import android.app.Application;

import com.callano.pedometer.config.TTAdManagerHolder;
import com.callano.pedometer.entity.TodayStepInfo;
import com.callano.pedometer.entity.coin.UserCoinInfo;
import com.callano.pedometer.entity.stepteam.StepTeam;
import com.callano.pedometer.entity.stepteam.StepTeamCommonInfo;
import com.callano.pedometer.entity.water.DringWaterInfo;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
    /** Today's steps as the server last reported them; null until the first answer. */
    private TodayStepInfo todayStepInfo;
    /** The coin balance; zero until a screen stores the server's figure. */
    private UserCoinInfo userCoinInfo = new UserCoinInfo();
    private DringWaterInfo dringWaterInfo;
    private StepTeam mineStepTeam;
    private StepTeamCommonInfo stepTeamCommonInfo;
    /** The device's step count of today, as the step screens last read it. */
    private int curStep;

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

    public TodayStepInfo getTodayStepInfo() {
        return todayStepInfo;
    }

    public void setTodayStepInfo(TodayStepInfo todayStepInfo) {
        this.todayStepInfo = todayStepInfo;
    }

    public UserCoinInfo getUserCoinInfo() {
        return userCoinInfo;
    }

    public void setUserCoinInfo(UserCoinInfo userCoinInfo) {
        this.userCoinInfo = userCoinInfo;
    }

    public DringWaterInfo getDringWaterInfo() {
        return dringWaterInfo;
    }

    public void setDringWaterInfo(DringWaterInfo dringWaterInfo) {
        this.dringWaterInfo = dringWaterInfo;
    }

    /** The user's own step team; null when not loaded yet or when the user has none. */
    public StepTeam getMineStepTeam() {
        return mineStepTeam;
    }

    public void setMineStepTeam(StepTeam mineStepTeam) {
        this.mineStepTeam = mineStepTeam;
    }

    public StepTeamCommonInfo getStepTeamCommonInfo() {
        return stepTeamCommonInfo;
    }

    public void setStepTeamCommonInfo(StepTeamCommonInfo stepTeamCommonInfo) {
        this.stepTeamCommonInfo = stepTeamCommonInfo;
    }

    public void setCurStep(int curStep) {
        this.curStep = curStep;
    }

    /** The daily step goals the goal picker offers: 1000 to 50000 in steps of 1000. */
    public List<String> getTodayTarget() {
        List<String> targets = new ArrayList<>();
        for (int step = 1000; step <= 50000; step += 1000) {
            targets.add(String.valueOf(step));
        }
        return targets;
    }

    /** The distance goals (km) the run and ride goal picker offers: 1 to 50 km. */
    public List<String> getFootTarget() {
        List<String> targets = new ArrayList<>();
        for (int km = 1; km <= 50; km++) {
            targets.add(String.valueOf(km));
        }
        return targets;
    }
}
