/*
 * Builds one Retrofit service whose OkHttp client adds the sign-in token to every call. Once MApp
 * holds an AES key, the client also encrypts each request body and decrypts each reply that
 * carries X-Key-Id. Each public method names a server path and passes name/value pairs to post.
 * post turns the pairs into a JSON body, unwraps the Resp envelope into the wanted type through
 * ESRetrofitUtil.unwrap, and schedules the work. Nothing is sent until a caller subscribes, and
 * each subscription sends its own request. crypt and keyId are the cipher and key-naming helpers
 * the interceptor relies on.
 */
package com.callano.pedometer.net;

import android.util.Base64;

import com.callano.pedometer.MApp;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.db.bean.SportTrajectoryRecord;
import com.callano.pedometer.entity.IncomeRecordInfo;
import com.callano.pedometer.entity.MedaOperationlItem;
import com.callano.pedometer.entity.MedalItem;
import com.callano.pedometer.entity.MessageItem;
import com.callano.pedometer.entity.RewardRankingInfo;
import com.callano.pedometer.entity.RewardTotalMoneyInfo;
import com.callano.pedometer.entity.Rewardinfo;
import com.callano.pedometer.entity.RouteGoResp;
import com.callano.pedometer.entity.SportRankingItem;
import com.callano.pedometer.entity.SportRouteItem;
import com.callano.pedometer.entity.SportRouteUserInfo;
import com.callano.pedometer.entity.TodayLikeItem;
import com.callano.pedometer.entity.TodayStepInfo;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.entity.UserMoney;
import com.callano.pedometer.entity.active.ActiveDetailItem;
import com.callano.pedometer.entity.active.ActiveItem;
import com.callano.pedometer.entity.active.route.RouteActiveDetailItem;
import com.callano.pedometer.entity.coin.TaskItem;
import com.callano.pedometer.entity.coin.UserCoinTaskProgress;
import com.callano.pedometer.entity.coin.UserCoinTaskStatus;
import com.callano.pedometer.entity.fitness.FitnessCourseItem;
import com.callano.pedometer.entity.fitness.FitnessInfoItem;
import com.callano.pedometer.entity.foot.FootInfo;
import com.callano.pedometer.entity.foot.FootRankingItem;
import com.callano.pedometer.entity.foot.FootRecord;
import com.callano.pedometer.entity.foot.FootTrendRecord;
import com.callano.pedometer.entity.foot.RunRouteFinishRankingItem;
import com.callano.pedometer.entity.route.RoutePrizeResp;
import com.callano.pedometer.entity.route.RoutePrizeStatusResp;
import com.callano.pedometer.entity.stepteam.StepTeam;
import com.callano.pedometer.entity.stepteam.StepTeamAddUserInfo;
import com.callano.pedometer.entity.stepteam.StepTeamCommonInfo;
import com.callano.pedometer.entity.stepteam.StepTeamRankingUserInfo;
import com.callano.pedometer.entity.water.DringWaterInfo;
import com.callano.pedometer.entity.water.DringWaterRankingItem;
import com.callano.pedometer.entity.water.DringWaterRecord;
import com.callano.pedometer.net.resp.AddFootRecordResp;
import com.callano.pedometer.net.resp.CallbackDeviceResp;
import com.callano.pedometer.net.resp.ConstantBooleanResp;
import com.callano.pedometer.net.resp.FootRecordResp;
import com.callano.pedometer.net.resp.InitResp;
import com.callano.pedometer.net.resp.OSSTokenResp;
import com.callano.pedometer.net.resp.RouteActiveMap;
import com.callano.pedometer.net.resp.RouteActiveStatus;
import com.callano.pedometer.net.resp.SportRedResp;
import com.daivd.chart.entity.StepRecordInfo;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * The app's encrypted calls. After init() the request and response bodies travel AES-encrypted
 * with the key init handed out (kept by MApp.setAeskey); X-Key-Id names that key to the server.
 * Every observable runs on io and delivers on the main thread.
 */
public class EnpcryptionRetrofitWrapper {

    /**
     * The media type of the encrypted request bodies, which are Base64 text rather than JSON.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    /**
     * Created on the first getInstance call. Because getInstance is synchronized, two threads
     * cannot build two services.
     */
    private static EnpcryptionRetrofitWrapper instance;
    private final ESRetrofitUtil.ApiService service;

    private EnpcryptionRetrofitWrapper() {
        // The interceptor goes into the one OkHttp client, so every call below passes through it.
        // The base address is read from MApp's resources at this point, so MApp must already exist
        // when getInstance is first called.
        service = ESRetrofitUtil.create(new CryptInterceptor());
    }

    public static synchronized EnpcryptionRetrofitWrapper getInstance() {
        if (instance == null) {
            instance = new EnpcryptionRetrofitWrapper();
        }
        return instance;
    }

    /**
     * The pairs alternate name and value: ("pageNo", 2, "pageSize", 20) becomes
     * {"pageNo":2,"pageSize":20}, and a trailing name with no value is dropped by params. The
     * unwrap map comes before observeOn, so Gson parsing runs on the io thread and only the result
     * crosses to the main thread. A code other than 200 reaches onError as an APIException.
     */
    private <T> Observable<T> post(String path, Type type, Object... pairs) {
        return service.post(path, ESRetrofitUtil.params(pairs))
                .map(ESRetrofitUtil.<T>unwrap(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // common: configuration and session key, attribution device marks, OSS upload token
    public Observable<InitResp> init() {
        // There are no pairs, so the body is {}. It is encrypted only if a key is already held
        // when the request is made.
        return post("common/init", InitResp.class);
    }

    public Observable<CallbackDeviceResp> isUploadCallbackDevice(int type) {
        // type travels as a JSON number.
        return post("common/isUploadCallbackDevice", CallbackDeviceResp.class, "type", type);
    }

    public Observable<Object> uploadCallbackDevice(int type) {
        return post("common/uploadCallbackDevice", Object.class, "type", type);
    }

    public Observable<OSSTokenResp> getOssSTS() {
        return post("common/getOssSTS", OSSTokenResp.class);
    }

    // user: profile and daily goal
    public Observable<UserInfo> getUserInfo() {
        // For a plain class type like UserInfo, unwrap parses a null data field from {}. The
        // caller then gets a UserInfo with default fields rather than null.
        return post("user/getUserInfo", UserInfo.class);
    }

    public Observable<UserInfo> updateDailyGoal(String dailyGoal) {
        // dailyGoal is a String, so it goes as a JSON string, for example "8000" rather than 8000.
        return post("user/updateDailyGoal", UserInfo.class, "dailyGoal", dailyGoal);
    }

    public Observable<UserInfo> updateUserInfo(String nickname, String province, String city, String height, String weight) {
        return post("user/updateUserInfo", UserInfo.class, "nickname", nickname, "province", province, "city", city, "height", height, "weight", weight);
    }

    public Observable<UserInfo> getUserInfoById(String userId) {
        return post("user/getUserInfoById", UserInfo.class, "userId", userId);
    }

    public Observable<ArrayList<UserInfo>> getFansFocusList(int type) {
        // The TypeToken keeps the element type so Gson builds UserInfo objects. If data is null,
        // unwrap sees a java.util type and returns an empty list instead of null.
        return post("user/getFansFocusList", new TypeToken<ArrayList<UserInfo>>() {}.getType(), "type", type);
    }

    public Observable<Object> addFeedback(String content) {
        // Object is not a Collection, so a null data field gives an empty map parsed from {}. Any
        // other data is read as plain maps, lists and values.
        return post("user/addFeedback", Object.class, "content", content);
    }

    public Observable<ArrayList<MessageItem>> getMessageList() {
        return post("message/getMessageList", new TypeToken<ArrayList<MessageItem>>() {}.getType());
    }

    // step: today's steps, step ranking and likes, week history
    public Observable<TodayStepInfo> updateTodayStep(String stepNumber) {
        // The step count travels as a JSON string.
        return post("step/updateTodayStep", TodayStepInfo.class, "stepNumber", stepNumber);
    }

    public Observable<TodayStepInfo> getTodayStepInfo() {
        return post("step/getTodayStepInfo", TodayStepInfo.class);
    }

    public Observable<ArrayList<SportRankingItem>> getTodayStepRankLike(String pageNo, String pageSize) {
        // Unlike the int page arguments elsewhere, pageNo and pageSize here are Strings, so they
        // travel as JSON strings.
        return post("step/getTodayStepRankLike", new TypeToken<ArrayList<SportRankingItem>>() {}.getType(), "pageNo", pageNo, "pageSize", pageSize);
    }

    public Observable<ArrayList<SportRankingItem>> getTodayStepRankLike(String pageNo, String pageSize, String location) {
        // Uses the same path as the two-argument form, with location added to the body.
        return post("step/getTodayStepRankLike", new TypeToken<ArrayList<SportRankingItem>>() {}.getType(), "pageNo", pageNo, "pageSize", pageSize, "location", location);
    }

    public Observable<ArrayList<TodayLikeItem>> getMineTodayLikeList() {
        return post("step/getMineTodayLikeList", new TypeToken<ArrayList<TodayLikeItem>>() {}.getType());
    }

    public Observable<ConstantBooleanResp> doTodayStepRankLikeOrCancel(String targetId) {
        return post("step/doTodayStepRankLikeOrCancel", ConstantBooleanResp.class, "targetId", targetId);
    }

    public Observable<ArrayList<StepRecordInfo>> getCustomerStepByTime(String startTime, String endTime) {
        // The times are sent as the caller formats them; nothing here converts them.
        return post("step/getCustomerStepByTime", new TypeToken<ArrayList<StepRecordInfo>>() {}.getType(), "startTime", startTime, "endTime", endTime);
    }

    // route: step routes (steps spent to move along a route)
    public Observable<SportRouteItem> getCurRoute() {
        return post("route/getCurRoute", SportRouteItem.class);
    }

    public Observable<ArrayList<SportRouteItem>> getRouteList() {
        return post("route/getRouteList", new TypeToken<ArrayList<SportRouteItem>>() {}.getType());
    }

    public Observable<SportRouteItem> getLatLng(String roadId) {
        return post("route/getLatLng", SportRouteItem.class, "roadId", roadId);
    }

    public Observable<SportRouteItem> getRouteDetail(String roadId) {
        return post("route/getRouteDetail", SportRouteItem.class, "roadId", roadId);
    }

    public Observable<SportRouteItem> getRouteDetailBase(String roadId) {
        return post("route/getRouteDetailBase", SportRouteItem.class, "roadId", roadId);
    }

    public Observable<RouteGoResp> doAddRoute(String roadId) {
        // doAddRoute and doGoRoute send the same body and parse the same RouteGoResp; only the
        // path differs.
        return post("route/doAddRoute", RouteGoResp.class, "roadId", roadId);
    }

    public Observable<RouteGoResp> doGoRoute(String roadId) {
        return post("route/doGoRoute", RouteGoResp.class, "roadId", roadId);
    }

    public Observable<RoutePrizeStatusResp> getRoutePrizeStatus(String roadId) {
        return post("route/getRoutePrizeStatus", RoutePrizeStatusResp.class, "roadId", roadId);
    }

    public Observable<RoutePrizeResp> getRoutePrize(String roadId) {
        return post("route/getRoutePrize", RoutePrizeResp.class, "roadId", roadId);
    }

    // rroute: run routes
    public Observable<ArrayList<SportRouteItem>> getRRoutelistNoLogin() {
        // The rroute/ calls mirror the route/ calls above with the same response types. This list
        // takes no arguments at all.
        return post("rroute/getRRoutelistNoLogin", new TypeToken<ArrayList<SportRouteItem>>() {}.getType());
    }

    public Observable<SportRouteItem> getRRouteDetail(String roadId) {
        return post("rroute/getRRouteDetail", SportRouteItem.class, "roadId", roadId);
    }

    public Observable<SportRouteItem> getRRouteDetailBase(String roadId) {
        return post("rroute/getRRouteDetailBase", SportRouteItem.class, "roadId", roadId);
    }

    public Observable<RouteGoResp> doRAddRoute(String roadId) {
        return post("rroute/doRAddRoute", RouteGoResp.class, "roadId", roadId);
    }

    public Observable<RouteGoResp> doRGoRoute(String roadId) {
        return post("rroute/doRGoRoute", RouteGoResp.class, "roadId", roadId);
    }

    public Observable<RoutePrizeStatusResp> getRRoutePrizeStatus(String roadId) {
        return post("rroute/getRRoutePrizeStatus", RoutePrizeStatusResp.class, "roadId", roadId);
    }

    public Observable<RoutePrizeResp> getRRoutePrize(String roadId) {
        return post("rroute/getRRoutePrize", RoutePrizeResp.class, "roadId", roadId);
    }

    // run: run records, rankings and the run route
    public Observable<FootInfo> getRunInfo() {
        // The run/ and ride/ calls share FootInfo, AddFootRecordResp, FootRecordResp and
        // FootRecord as their reply types.
        return post("run/getRunInfo", FootInfo.class);
    }

    public Observable<AddFootRecordResp> addRunRecord(SportTrajectoryRecord record) {
        // Gson turns the whole SportTrajectoryRecord into a nested JSON object under record, by
        // reflection over its fields.
        return post("run/addRunRecord", AddFootRecordResp.class, "record", record);
    }

    public Observable<FootRecordResp> getRunRecordById(long id) {
        // id is a primitive long, sent as a JSON number.
        return post("run/getRunRecordById", FootRecordResp.class, "id", id);
    }

    public Observable<ArrayList<FootRecord>> getRunRecordList(int pageNo, int pageSize) {
        return post("run/getRunRecordList", new TypeToken<ArrayList<FootRecord>>() {}.getType(), "pageNo", pageNo, "pageSize", pageSize);
    }

    public Observable<ArrayList<FootTrendRecord>> getRunTrendList(String beginTime, String endTime) {
        return post("run/getRunTrendList", new TypeToken<ArrayList<FootTrendRecord>>() {}.getType(), "beginTime", beginTime, "endTime", endTime);
    }

    public Observable<ArrayList<FootRankingItem>> getRunRecordRakingList(int pageNo, int pageSize, String location, String type) {
        // location and type are Strings, while the page arguments are ints.
        return post("run/getRunRecordRakingList", new TypeToken<ArrayList<FootRankingItem>>() {}.getType(), "pageNo", pageNo, "pageSize", pageSize, "location", location, "type", type);
    }

    public Observable<ArrayList<RunRouteFinishRankingItem>> getRunRouteFinishRakingList(int pageNo, int pageSize, String location, String roadId) {
        return post("run/getRunRouteFinishRakingList", new TypeToken<ArrayList<RunRouteFinishRankingItem>>() {}.getType(), "pageNo", pageNo, "pageSize", pageSize, "location", location, "roadId", roadId);
    }

    public Observable<ArrayList<SportRouteItem>> getRunRouteList() {
        return post("run/getRunRouteList", new TypeToken<ArrayList<SportRouteItem>>() {}.getType());
    }

    public Observable<ArrayList<SportRouteItem>> updateRunRoute(String roadId) {
        // An update call that answers with a route list, parsed like the other lists.
        return post("run/updateRunRoute", new TypeToken<ArrayList<SportRouteItem>>() {}.getType(), "roadId", roadId);
    }

    public Observable<SportRouteItem> runRouteDetail(String roadId) {
        return post("run/runRouteDetail", SportRouteItem.class, "roadId", roadId);
    }

    public Observable<ConstantBooleanResp> runRoute(String roadId, String mileage) {
        // mileage is a String, so it goes as a JSON string.
        return post("run/runRoute", ConstantBooleanResp.class, "roadId", roadId, "mileage", mileage);
    }

    // ride: ride records and rankings
    public Observable<FootInfo> getFootInfo() {
        return post("ride/getFootInfo", FootInfo.class);
    }

    public Observable<AddFootRecordResp> addFootRecord(SportTrajectoryRecord record) {
        return post("ride/addFootRecord", AddFootRecordResp.class, "record", record);
    }

    public Observable<FootRecordResp> getFootRecordById(long id) {
        return post("ride/getFootRecordById", FootRecordResp.class, "id", id);
    }

    public Observable<ArrayList<FootRecord>> getFootRecordList(int pageNo, int pageSize) {
        return post("ride/getFootRecordList", new TypeToken<ArrayList<FootRecord>>() {}.getType(), "pageNo", pageNo, "pageSize", pageSize);
    }

    public Observable<ArrayList<FootRankingItem>> getFootRecordRakingList(int pageNo, int pageSize, String location, String type) {
        return post("ride/getFootRecordRakingList", new TypeToken<ArrayList<FootRankingItem>>() {}.getType(), "pageNo", pageNo, "pageSize", pageSize, "location", location, "type", type);
    }

    // fitness: fitness totals and courses
    public Observable<FitnessInfoItem> getFitnessInfo() {
        return post("fitness/getFitnessInfo", FitnessInfoItem.class);
    }

    public Observable<FitnessCourseItem> getFitnessCourseDetail(Long courseId) {
        // courseId is a boxed Long; Gson writes its number value.
        return post("fitness/getFitnessCourseDetail", FitnessCourseItem.class, "courseId", courseId);
    }

    public Observable<FitnessInfoItem> addFitnessRecord(Long courseId, long fitnessTime) {
        // fitnessTime is a primitive long, sent as a JSON number.
        return post("fitness/addFitnessRecord", FitnessInfoItem.class, "courseId", courseId, "fitnessTime", fitnessTime);
    }

    // water: drinking water
    public Observable<DringWaterInfo> getDrinkWaterInfo() {
        return post("water/getDrinkWaterInfo", DringWaterInfo.class);
    }

    public Observable<DringWaterInfo> uploadDrinkRecord(Long capacity) {
        // capacity is a boxed Long and goes as a number.
        return post("water/uploadDrinkRecord", DringWaterInfo.class, "capacity", capacity);
    }

    public Observable<DringWaterInfo> updateUserDrinkTarget(Long target) {
        return post("water/updateUserDrinkTarget", DringWaterInfo.class, "target", target);
    }

    public Observable<ArrayList<DringWaterRecord>> getTodayDrinkRecordList() {
        return post("water/getTodayDrinkRecordList", new TypeToken<ArrayList<DringWaterRecord>>() {}.getType());
    }

    public Observable<ArrayList<DringWaterRankingItem>> getDringWaterRakingList(int pageNo, int pageSize, String location) {
        return post("water/getDringWaterRakingList", new TypeToken<ArrayList<DringWaterRankingItem>>() {}.getType(), "pageNo", pageNo, "pageSize", pageSize, "location", location);
    }

    // medal: medal checks and lists
    public Observable<MedalItem> checkNSportMedal() {
        // The check calls send an empty body; the only other thing they carry is the token header
        // the interceptor adds.
        return post("medal/checkNSportMedal", MedalItem.class);
    }

    public Observable<MedalItem> checkWaterMedal() {
        return post("medal/checkWaterMedal", MedalItem.class);
    }

    public Observable<MedalItem> checkRunMedal() {
        return post("medal/checkRunMedal", MedalItem.class);
    }

    public Observable<MedalItem> checkRideMedal() {
        return post("medal/checkRideMedal", MedalItem.class);
    }

    public Observable<MedalItem> checkFitnessMedal() {
        return post("medal/checkFitnessMedal", MedalItem.class);
    }

    public Observable<MedalItem> getNRouteMedal(String roadId, String medalId) {
        // Both ids are Strings and go as JSON strings.
        return post("medal/getNRouteMedal", MedalItem.class, "roadId", roadId, "medalId", medalId);
    }

    public Observable<MedaOperationlItem> checkHasReceivedMedal(String medalId) {
        return post("medal/checkHasReceivedMedal", MedaOperationlItem.class, "medalId", medalId);
    }

    public Observable<ArrayList<MedalItem>> getMedals() {
        return post("medal/getMedals", new TypeToken<ArrayList<MedalItem>>() {}.getType());
    }

    public Observable<ArrayList<MedalItem>> getMineReceivedMedal() {
        return post("medal/getMineReceivedMedal", new TypeToken<ArrayList<MedalItem>>() {}.getType());
    }

    // active: activities and the route challenge
    public Observable<ArrayList<ActiveItem>> getActiveKMList(int pageNo, int pageSize) {
        // Paged like the other lists. A null data field gives an empty list, which a caller can
        // take as the end of the pages.
        return post("active/getActiveKMList", new TypeToken<ArrayList<ActiveItem>>() {}.getType(), "pageNo", pageNo, "pageSize", pageSize);
    }

    public Observable<ArrayList<ActiveItem>> getActiveRouteList(int pageNo, int pageSize) {
        return post("active/getActiveRouteList", new TypeToken<ArrayList<ActiveItem>>() {}.getType(), "pageNo", pageNo, "pageSize", pageSize);
    }

    public Observable<ArrayList<ActiveItem>> getMineActiveList() {
        return post("active/getMineActiveList", new TypeToken<ArrayList<ActiveItem>>() {}.getType());
    }

    public Observable<ActiveDetailItem> getActiveDetail(String activeId) {
        return post("active/getActiveDetail", ActiveDetailItem.class, "activeId", activeId);
    }

    public Observable<RouteActiveDetailItem> getRouteActiveDetail(String activeId) {
        return post("active/getRouteActiveDetail", RouteActiveDetailItem.class, "activeId", activeId);
    }

    public Observable<RouteActiveMap> getActiveRouteMapInfo(String activeId) {
        return post("active/getActiveRouteMapInfo", RouteActiveMap.class, "activeId", activeId);
    }

    public Observable<RouteActiveStatus> updateRouteActiveRecord(String activeId, String recordId) {
        // Both ids are Strings; the reply is parsed into RouteActiveStatus.
        return post("active/updateRouteActiveRecord", RouteActiveStatus.class, "activeId", activeId, "recordId", recordId);
    }

    /** The challenge's participants by distance exchanged: type 1 all of it, 2 today's. */
    public Observable<ArrayList<SportRouteUserInfo>> getRouteActiveRankingList(String activeId, int type) {
        return post("active/getRouteActiveRankingList", new TypeToken<ArrayList<SportRouteUserInfo>>() {}.getType(), "activeId", activeId, "type", type);
    }

    // team: step teams
    public Observable<StepTeam> getMineStepTeamInfo() {
        return post("team/getMineStepTeamInfo", StepTeam.class);
    }

    public Observable<StepTeamCommonInfo> getStepTeamCommonInfo() {
        return post("team/getStepTeamCommonInfo", StepTeamCommonInfo.class);
    }

    public Observable<ArrayList<StepTeam>> getStepTeamRankingList(int pageNo, int pageSize) {
        // TeamRankingFragment calls this with pageNo from 1 and pageSize 20. An empty or null data
        // field gives an empty list, and that short page ends its load-more.
        return post("team/getStepTeamRankingList", new TypeToken<ArrayList<StepTeam>>() {}.getType(), "pageNo", pageNo, "pageSize", pageSize);
    }

    public Observable<ArrayList<StepTeam>> getNewStepTeamList(int pageNo, int pageSize) {
        // TeamNewsFragment pages through this call the same way.
        return post("team/getNewStepTeamList", new TypeToken<ArrayList<StepTeam>>() {}.getType(), "pageNo", pageNo, "pageSize", pageSize);
    }

    public Observable<ArrayList<StepTeam>> searchStepTeam(String keyword) {
        // There is no paging here; the keyword is the only argument.
        return post("team/searchStepTeam", new TypeToken<ArrayList<StepTeam>>() {}.getType(), "keyword", keyword);
    }

    public Observable<StepTeam> getStepTeamDetail(String teamId) {
        return post("team/getStepTeamDetail", StepTeam.class, "teamId", teamId);
    }

    public Observable<ArrayList<StepTeamAddUserInfo>> getStepTeamUserList(String teamId) {
        return post("team/getStepTeamUserList", new TypeToken<ArrayList<StepTeamAddUserInfo>>() {}.getType(), "teamId", teamId);
    }

    public Observable<ArrayList<StepTeamRankingUserInfo>> getStepTeamUserRankingList(String teamId) {
        return post("team/getStepTeamUserRankingList", new TypeToken<ArrayList<StepTeamRankingUserInfo>>() {}.getType(), "teamId", teamId);
    }

    public Observable<StepTeam> createStepTeam(String title, String des, long targetStep, int maxPeople) {
        // targetStep (long) and maxPeople (int) go as numbers, while title and des go as strings.
        return post("team/createStepTeam", StepTeam.class, "title", title, "des", des, "targetStep", targetStep, "maxPeople", maxPeople);
    }

    public Observable<StepTeam> joinStepTeam(String teamId) {
        return post("team/joinStepTeam", StepTeam.class, "teamId", teamId);
    }

    public Observable<ArrayList<StepTeamAddUserInfo>> getStepTeamAuditList(String teamId) {
        return post("team/getStepTeamAuditList", new TypeToken<ArrayList<StepTeamAddUserInfo>>() {}.getType(), "teamId", teamId);
    }

    public Observable<ConstantBooleanResp> auditStepTeamUser(long recordId, int type) {
        // recordId is a long and type an int; both go as JSON numbers.
        return post("team/auditStepTeamUser", ConstantBooleanResp.class, "recordId", recordId, "type", type);
    }

    // coin: coins, daily tasks, money and income
    public Observable<ArrayList<TaskItem>> getTodayTaskSettings() {
        return post("coin/getTodayTaskSettings", new TypeToken<ArrayList<TaskItem>>() {}.getType());
    }

    public Observable<UserCoinTaskStatus> getTodayTaskPrize(long taskSettingId, int type) {
        return post("coin/getTodayTaskPrize", UserCoinTaskStatus.class, "taskSettingId", taskSettingId, "type", type);
    }

    public Observable<UserCoinTaskProgress> updateTodayTaskProgress(int curTimes, long taskSettingId, int type) {
        // curTimes is sent as the caller counts it; nothing here checks it against the task.
        return post("coin/updateTodayTaskProgress", UserCoinTaskProgress.class, "curTimes", curTimes, "taskSettingId", taskSettingId, "type", type);
    }

    public Observable<UserMoney> getUserMoneyInfo() {
        return post("coin/getUserMoneyInfo", UserMoney.class);
    }

    public Observable<SportRedResp> getTodaySportRedInfo(int type) {
        return post("coin/getTodaySportRedInfo", SportRedResp.class, "type", type);
    }

    public Observable<ArrayList<IncomeRecordInfo>> getIncomeRecord(int pageNo, int pageSize) {
        // Paged with int arguments like the run and ride lists.
        return post("coin/getIncomeRecord", new TypeToken<ArrayList<IncomeRecordInfo>>() {}.getType(), "pageNo", pageNo, "pageSize", pageSize);
    }

    // reward: tips through Alipay
    public Observable<RewardTotalMoneyInfo> getRewardTotalMoney() {
        return post("reward/getRewardTotalMoney", RewardTotalMoneyInfo.class);
    }

    public Observable<ArrayList<RewardRankingInfo>> getRewardRankingList(int pageNo, int pageSize) {
        return post("reward/getRewardRankingList", new TypeToken<ArrayList<RewardRankingInfo>>() {}.getType(), "pageNo", pageNo, "pageSize", pageSize);
    }

    public Observable<Rewardinfo> createRewardRecord(Double money, Integer awardfrom) {
        // money is a boxed Double, so 1.5 goes as 1.5; awardfrom is a boxed Integer.
        return post("reward/createRewardRecord", Rewardinfo.class, "money", money, "awardfrom", awardfrom);
    }

    public Observable<Rewardinfo> getRewardRecordDetail(String id, int awardfrom) {
        // awardfrom is a primitive int here but a boxed Integer in createRewardRecord; both give
        // the same JSON number.
        return post("reward/getRewardRecordDetail", Rewardinfo.class, "id", id, "awardfrom", awardfrom);
    }

    /** AES/ECB/PKCS5 with a Base64 key; the text form is Base64. */
    public static String crypt(int mode, String base64Key, String text) throws Exception {
        // ECB mode takes no IV, so init needs only the key. PKCS5 padding grows the text to the
        // next 16-byte block: 3 bytes become 16, and 16 bytes become 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key text is Base64, and its decoded length must be 16, 24 or 32 bytes for AES, or
        // init throws.
        cipher.init(mode, new SecretKeySpec(Base64.decode(base64Key, Base64.NO_WRAP), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            // Encrypting turns UTF-8 bytes into Base64 text without line breaks, so 16 cipher
            // bytes give 24 characters.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        }
        // Decrypting reverses those steps. Text that is not valid Base64, or whose padding does
        // not check out, throws; the interceptor turns that into an IOException.
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    public static String keyId(String base64Key) throws Exception {
        // The digest is taken over the UTF-8 bytes of the Base64 text, not the decoded key, so the
        // id follows the exact string that MApp holds.
        byte[] digest = MessageDigest.getInstance("MD5").digest(base64Key.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02x on a byte gives two lowercase hex digits, with negative bytes shown as their
            // unsigned value: 10 gives 0a and -1 gives ff. The id is therefore always 32
            // characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Adds the sign-in token, and encrypts and decrypts the bodies once a key is held. */
    private static class CryptInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            // The token is added whether or not a key is held, so calls made before a key exists
            // still carry it.
            String token = UserDataCacheManager.getInstance().getToken();
            if (token != null) {
                builder.header("token", token);
            }
            String key = MApp.getInstance().getAeskey();
            // With no key, or an empty one, the request goes as plain JSON and the reply comes
            // back untouched.
            if (key == null || key.isEmpty()) {
                return chain.proceed(builder.build());
            }
            try {
                Buffer buffer = new Buffer();
                // Every call here is a @POST with a @Body, so body() is present; writing it out
                // gives the JSON text to encrypt.
                request.body().writeTo(buffer);
                // X-Key-Id is the MD5 hex of the key text. The JSON body is swapped for its Base64
                // ciphertext, sent as text/plain, and the method stays POST.
                builder.header("X-Key-Id", keyId(key))
                        .post(RequestBody.create(TEXT, crypt(Cipher.ENCRYPT_MODE, key, buffer.readUtf8())));
                Response response = chain.proceed(builder.build());
                // A reply without X-Key-Id is passed through as it is and parsed as plain JSON.
                if (response.header("X-Key-Id") == null) {
                    return response;
                }
                // string() reads and closes the original body, so the reply is rebuilt with a new
                // JSON body that holds the decrypted text.
                String plain = crypt(Cipher.DECRYPT_MODE, key, response.body().string());
                return response.newBuilder()
                        .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), plain))
                        .build();
            } catch (java.io.IOException e) {
                // Network IOExceptions pass through unchanged.
                throw e;
            } catch (Exception e) {
                // intercept may only throw IOException, so cipher and key errors are wrapped.
                // RxJava then delivers them to onError, where the message is the cause's
                // toString().
                throw new java.io.IOException(e);
            }
        }
    }
}
