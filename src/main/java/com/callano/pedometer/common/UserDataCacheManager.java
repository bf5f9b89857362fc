package com.callano.pedometer.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.callano.pedometer.MApp;
import com.callano.pedometer.db.bean.PathRecord;
import com.callano.pedometer.entity.MessageItem;
import com.callano.pedometer.entity.SportRouteLatLng;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.net.resp.RouteActiveMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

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
        // follows the application: its preferences are the ones of the running app
        if (instance == null || instance.prefs != MApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)) {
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

    /**
     * The run or ride in progress, kept when the screen saves its state so a restarted screen
     * goes on with it; null when none is kept. Run and ride share this key.
     */
    public PathRecord getFootLastRecord() {
        String json = prefs.getString("foot_last_record", null);
        return json == null ? null : gson.fromJson(json, PathRecord.class);
    }

    /** Keeps the record in progress; null clears it. */
    public void setFootLastRecord(PathRecord record) {
        if (record == null) {
            prefs.edit().remove("foot_last_record").apply();
        } else {
            prefs.edit().putString("foot_last_record", gson.toJson(record)).apply();
        }
    }

    /** The running time of the run or ride in progress, as its screen shows it (e.g. "12:05"). */
    public void setCurFootTotalTime(String time) {
        prefs.edit().putString("cur_foot_total_time", time).apply();
    }

    /** The distance of the run or ride in progress, in km. */
    public void setCurFootTotalDistance(float km) {
        prefs.edit().putFloat("cur_foot_total_distance", km).apply();
    }

    /** The run and ride distance goal in km; 0 while no goal is set. */
    public int getFootTarget() {
        return prefs.getInt("foot_target", 0);
    }

    public void setFootTarget(int km) {
        prefs.edit().putInt("foot_target", km).apply();
    }

    /** Marks the full-video entry on the step screen with its red dot. */
    public void setFullVedioRed() {
        prefs.edit().putBoolean("full_vedio_red", true).apply();
    }

    public boolean isSHowFullVedioRed() {
        return prefs.getBoolean("full_vedio_red", false);
    }

    /** The cached messages the route screens show as danmaku, oldest first; empty when none. */
    public List<MessageItem> getMessages() {
        String json = prefs.getString("messages", null);
        List<MessageItem> messages = json == null ? null
                : gson.<List<MessageItem>>fromJson(json, new TypeToken<ArrayList<MessageItem>>() {
                }.getType());
        return messages == null ? new ArrayList<MessageItem>() : messages;
    }

    public void saveMessages(List<MessageItem> messages) {
        prefs.edit().putString("messages", gson.toJson(messages)).apply();
    }

    /** The cached points of a step route, or null when the route's points are not cached. */
    public ArrayList<SportRouteLatLng> getRouteLatLng(int roadId) {
        return getLatLngs("route_latlng_" + roadId);
    }

    /** The same for a run route, kept apart: run and step routes number their ids each on their own. */
    public ArrayList<SportRouteLatLng> getRRouteLatLng(int roadId) {
        return getLatLngs("rroute_latlng_" + roadId);
    }

    public void saveRRouteLatLng(int roadId, List<SportRouteLatLng> latLngList) {
        prefs.edit().putString("rroute_latlng_" + roadId, gson.toJson(latLngList)).apply();
    }

    private ArrayList<SportRouteLatLng> getLatLngs(String key) {
        String json = prefs.getString(key, null);
        return json == null ? null
                : gson.<ArrayList<SportRouteLatLng>>fromJson(json, new TypeToken<ArrayList<SportRouteLatLng>>() {
                }.getType());
    }

    public void saveRouteLatLng(int roadId, List<SportRouteLatLng> latLngList) {
        prefs.edit().putString("route_latlng_" + roadId, gson.toJson(latLngList)).apply();
    }

    /** The road ids whose points are cached; a new, changeable list, empty when none. */
    public List<String> getRouteList() {
        String json = prefs.getString("route_list", null);
        List<String> routes = json == null ? null
                : gson.<List<String>>fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());
        return routes == null ? new ArrayList<String>() : routes;
    }

    public void saveRouteList(List<String> routeList) {
        prefs.edit().putString("route_list", gson.toJson(routeList)).apply();
    }

    /** The cached map of a route challenge, or null when it is not cached. */
    public RouteActiveMap getRouteActiveMap(int activeId) {
        String json = prefs.getString("route_active_map_" + activeId, null);
        return json == null ? null : gson.fromJson(json, RouteActiveMap.class);
    }

    public void saveRouteActiveMap(int activeId, RouteActiveMap activeMap) {
        prefs.edit().putString("route_active_map_" + activeId, gson.toJson(activeMap)).apply();
    }

    /** The cup size for drinking water in ml; 250 until the user sets one. */
    public int getWaterBeiRongLiang() {
        return prefs.getInt("water_bei_rong_liang", 250);
    }

    public void setWaterBeiRongLiang(int ml) {
        prefs.edit().putInt("water_bei_rong_liang", ml).apply();
    }

    /** Whether the step-counting service runs (the notification switch); on by default. */
    public boolean getNotify() {
        return prefs.getBoolean("notify", true);
    }

    public void setNotify(boolean notify) {
        prefs.edit().putBoolean("notify", notify).apply();
    }

    /** Whether an unread message waits (the red dot on the mine screen). */
    public boolean isNewMessge() {
        return prefs.getBoolean("new_message", false);
    }

    public void setIsNewMessge(boolean isNew) {
        prefs.edit().putBoolean("new_message", isNew).apply();
    }
}
