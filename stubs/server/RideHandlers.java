// Stand-in for the app's back-end server: rides, ride records and ride rankings.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class RideHandlers {

    /** Saved field ← the app's SportTrajectoryRecord field. */
    private static final String[][] FIELDS = {{"distance", "distance"}, {"duration", "duration"}, {"pathLine", "pathLine"},
            {"startPoint", "stratPoint"}, {"endPoint", "endPoint"}, {"startTime", "mStartTime"}, {"endTime", "mEndTime"},
            {"speed", "speed"}, {"distribution", "distribution"}, {"thumbnail", "thumbnail"}};

    static void register(final ReplacementServer server) {
        final Store store = server.store;
        JsonObject seed = store.seed.getAsJsonObject("ride");
        JsonArray seedMetres = seed.getAsJsonArray("seedUsersWeekMetres");
        int i = 0;
        for (Store.User u : store.usersByDevice.values()) {
            if (i < seedMetres.size() && seedMetres.get(i).getAsDouble() > 0) {
                JsonObject r = new JsonObject();
                r.add("distance", seedMetres.get(i));
                r.addProperty("startTime", System.currentTimeMillis());
                add(store, u, r);
            }
            i++;
        }
        server.on("ride/addFootRecord", call -> {
            JsonObject in = call.params.getAsJsonObject("record"), r = new JsonObject();
            for (String[] f : FIELDS) {
                r.add(f[0], in.get(f[1]));
            }
            return add(store, call.requireUser(), r);
        });
        server.on("ride/getFootInfo", call -> {
            List<JsonObject> mine = rides(store, call.requireUser().id);
            JsonObject info = new JsonObject();
            info.addProperty("totalKm", metres(mine, 0));
            info.addProperty("lastRecordKm", mine.isEmpty() ? 0 : mine.get(mine.size() - 1).get("distance").getAsDouble());
            info.addProperty("footNumber", mine.size());
            return info;
        });
        server.on("ride/getFootRecordById", call -> {
            for (JsonObject r : rides(store, call.requireUser().id)) {
                if (r.get("id").getAsLong() == call.num("id", 0)) {
                    return r;
                }
            }
            throw new ReplacementServer.ApiError("404", "记录不存在");
        });
        server.on("ride/getFootRecordList", call -> {
            List<JsonObject> mine = new ArrayList<>(rides(store, call.requireUser().id));
            Collections.reverse(mine);
            return page(mine, call);
        });
        server.on("ride/getFootRecordRakingList", call -> {
            long since = "week".equals(call.str("type"))
                    ? LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() : 0;
            JsonElement city = "city".equals(call.str("location")) ? call.requireUser().profile.get("city") : null;
            List<JsonObject> rows = new ArrayList<>();
            for (Store.User u : store.usersByDevice.values()) {
                double m = metres(rides(store, u.id), since);
                if (m <= 0 || city != null && !city.equals(u.profile.get("city"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("userId", u.id);
                row.addProperty("distance", m);
                row.addProperty("isLike", call.user != null && store.likedBy(call.user.id).contains(u.id) ? 1 : 0);
                row.addProperty("likeCount", store.likeCount(u.id));
                row.add("nickName", u.profile.get("nickname"));
                row.add("headImg", u.profile.get("avatarUrl"));
                row.add("province", u.profile.get("province"));
                row.add("city", u.profile.get("city"));
                rows.add(row);
            }
            rows.sort(Comparator.comparingDouble(r -> -r.get("distance").getAsDouble()));
            return page(rows, call);
        });
        server.on("medal/checkRideMedal", call -> {
            Store.User u = call.requireUser();
            List<JsonObject> mine = rides(store, u.id);
            for (JsonElement e : seed.getAsJsonArray("medals")) {
                JsonObject medal = e.getAsJsonObject().deepCopy();
                if (!mine.isEmpty() && metres(mine, 0) >= medal.remove("km").getAsDouble() * 1000
                        && store.award(u.id, medal.get("id").getAsLong())) {
                    medal.addProperty("isReceived", true);
                    return medal;
                }
            }
            throw new ReplacementServer.ApiError("404", "没有新的勋章");
        });
    }

    private static List<JsonObject> rides(Store store, long userId) {
        return store.rides.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** Saves the ride with the next id and its number among the user's rides. */
    private static JsonObject add(Store store, Store.User u, JsonObject r) {
        int id = 1;
        for (List<JsonObject> l : store.rides.values()) {
            id += l.size();
        }
        List<JsonObject> mine = rides(store, u.id);
        r.addProperty("id", id);
        r.addProperty("footNumber", mine.size() + 1);
        mine.add(r);
        return r;
    }

    /** Metres ridden in the rides started at or after since (ms). */
    private static double metres(List<JsonObject> rides, long since) {
        double m = 0;
        for (JsonObject r : rides) {
            m += r.get("startTime").getAsLong() >= since ? r.get("distance").getAsDouble() : 0;
        }
        return m;
    }

    private static List<JsonObject> page(List<JsonObject> all, ReplacementServer.Call call) {
        int size = (int) call.num("pageSize", 10), from = (int) Math.min(all.size(), (call.num("pageNo", 1) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
