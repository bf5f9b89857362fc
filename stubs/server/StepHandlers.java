// Stand-in for the app's back-end server: today's steps, the step rankings, likes, the week's steps, the daily goal and the step medal.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

class StepHandlers {

    static void register(final ReplacementServer server) {
        final Store store = server.store;
        server.on("step/getTodayStepInfo", call -> info(store, call.requireUser()));
        server.on("step/updateTodayStep", call -> {
            Store.User u = call.requireUser();
            long n = call.num("stepNumber", -1);
            if (n < 0 || n > 50000) {
                throw new ReplacementServer.ApiError("500", "当天数据存在异常");
            }
            store.setSteps(u.id, Store.today(), Math.max((int) n, store.stepsOf(u.id, Store.today())));
            return info(store, u);
        });
        server.on("step/getTodayStepRankLike", call -> {
            List<Store.User> ranked = ranked(store, "city".equals(call.str("location")) ? call.requireUser().profile.get("city") : null);
            int size = (int) call.num("pageSize", 20), from = (int) (call.num("pageNo", 1) - 1) * size;
            JsonArray rows = new JsonArray();
            for (Store.User u : ranked.subList(Math.min(from, ranked.size()), Math.min(from + size, ranked.size()))) {
                JsonObject row = new JsonObject();
                row.addProperty("customerId", u.id);
                row.add("nickName", u.profile.get("nickname"));
                row.add("headImg", u.profile.get("avatarUrl"));
                row.addProperty("stepNumber", store.stepsOf(u.id, Store.today()));
                row.addProperty("likeCount", store.likeCount(u.id));
                row.addProperty("isLike", call.user != null && store.likedBy(call.user.id).contains(u.id) ? 1 : 0);
                rows.add(row);
            }
            return rows;
        });
        server.on("step/getMineTodayLikeList", call -> {
            JsonArray list = new JsonArray();
            for (long id : store.likedBy(call.requireUser().id)) {
                JsonObject like = new JsonObject();
                like.addProperty("targetId", id);
                list.add(like);
            }
            return list;
        });
        server.on("step/doTodayStepRankLikeOrCancel", call -> {
            long target = call.num("targetId", 0);
            JsonObject resp = new JsonObject();
            resp.addProperty("aBoolean", store.toggleLike(call.requireUser().id, target));
            for (Store.User u : store.usersByDevice.values()) {
                if (u.id == target) {
                    u.profile.addProperty("todayLikeCount", store.likeCount(target));
                }
            }
            return resp;
        });
        server.on("step/getCustomerStepByTime", call -> {
            Store.User u = call.requireUser();
            JsonArray days = new JsonArray();
            for (LocalDate d = LocalDate.parse(call.str("startTime")); !d.isAfter(LocalDate.parse(call.str("endTime"))); d = d.plusDays(1)) {
                JsonObject day = new JsonObject();
                day.addProperty("stepNumber", store.stepsOf(u.id, d.toString()));
                day.add("dailyGoal", u.profile.get("dailyGoal"));
                day.addProperty("timeString", d.toString().substring(5));
                days.add(day);
            }
            return days;
        });
        server.on("user/updateDailyGoal", call -> {
            JsonObject profile = call.requireUser().profile;
            profile.addProperty("dailyGoal", call.num("dailyGoal", profile.get("dailyGoal").getAsLong()));
            return profile;
        });
        server.on("medal/checkNSportMedal", call -> {
            Store.User u = call.requireUser();
            for (JsonElement e : store.seed.getAsJsonObject("step").getAsJsonArray("medals")) {
                JsonObject medal = e.getAsJsonObject().deepCopy();
                if (store.stepsOf(u.id, Store.today()) >= medal.remove("steps").getAsInt() && store.award(u.id, medal.get("id").getAsLong())) {
                    medal.addProperty("isReceived", true);
                    return medal;
                }
            }
            throw new ReplacementServer.ApiError("404", "没有新的勋章");
        });
    }

    /** The users with steps stored today (of the city, when one is given), most steps first. */
    private static List<Store.User> ranked(Store store, JsonElement city) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.usersByDevice.values()) {
            if (store.steps.getOrDefault(u.id, new HashMap<>()).containsKey(Store.today()) && (city == null || city.equals(u.profile.get("city")))) {
                list.add(u);
            }
        }
        list.sort(Comparator.comparingInt((Store.User u) -> store.stepsOf(u.id, Store.today())).reversed());
        return list;
    }

    private static JsonObject info(Store store, Store.User u) {
        String today = Store.today();
        JsonObject info = new JsonObject();
        info.addProperty("stepNumber", store.stepsOf(u.id, today));
        info.addProperty("rankNum", ranked(store, null).indexOf(u) + 1);
        info.addProperty("consumeStepNumber", store.consumedOf(u.id, today));
        info.addProperty("dateStr", today);
        return info;
    }
}
