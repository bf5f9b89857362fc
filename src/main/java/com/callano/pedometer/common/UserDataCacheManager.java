package com.callano.pedometer.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.callano.pedometer.MApp;
import com.callano.pedometer.entity.UserInfo;
import com.google.gson.Gson;

/** The app's cached user data, on SharedPreferences. */
public class UserDataCacheManager {

    private static final String PREFS = "user_data_cache";
    private static final String KEY_FIRST = "is_first";
    private static final String KEY_TEMP_AES_KEY = "temp_aes_key";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "user_info";

    private static UserDataCacheManager instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private UserDataCacheManager() {
        prefs = MApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized UserDataCacheManager getInstance() {
        if (instance == null) {
            instance = new UserDataCacheManager();
        }
        return instance;
    }

    /** True until the user agreed to the terms on the first start. */
    public boolean isFirst() {
        return prefs.getBoolean(KEY_FIRST, true);
    }

    public void setFirst(boolean first) {
        prefs.edit().putBoolean(KEY_FIRST, first).apply();
    }

    public void setTempAesKey(String aesKey) {
        prefs.edit().putString(KEY_TEMP_AES_KEY, aesKey).apply();
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    public void saveToken(String token) {
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }

    public boolean isLogin() {
        return getToken() != null && getUserInfo() != null;
    }

    public UserInfo getUserInfo() {
        String json = prefs.getString(KEY_USER_INFO, null);
        return json == null ? null : gson.fromJson(json, UserInfo.class);
    }

    public void saveUserInfo(UserInfo userInfo) {
        prefs.edit().putString(KEY_USER_INFO, gson.toJson(userInfo)).apply();
    }

    public String getOaid() {
        return prefs.getString("oaid", "");
    }

    public boolean isUploadOppoRegister() {
        return prefs.getBoolean("upload_oppo_register", false);
    }

    public void setUploadOppoRegister() {
        prefs.edit().putBoolean("upload_oppo_register", true).apply();
    }

    public boolean isUploadOppo() {
        return prefs.getBoolean("upload_oppo", false);
    }

    public void setUploadOppo() {
        prefs.edit().putBoolean("upload_oppo", true).apply();
    }

    public boolean isUploadOppoNextDay() {
        return prefs.getBoolean("upload_oppo_next_day", false);
    }

    public void setUploadOppoNextDay() {
        prefs.edit().putBoolean("upload_oppo_next_day", true).apply();
    }

    /** The install day as yyyy-MM-dd; empty until it is stored. */
    public String getFirstInstallDay() {
        return prefs.getString("first_install_day", "");
    }

    public void setFirstInstallDay(String day) {
        prefs.edit().putString("first_install_day", day).apply();
    }

    /** Whether the user has tipped the app. */
    public boolean isReward() {
        return prefs.getBoolean("reward", false);
    }

    public void setReward(boolean reward) {
        prefs.edit().putBoolean("reward", reward).apply();
    }
}
