// Stand-in for the app's back-end server: drinking water: each user's target and drinks of the day, the day's intake ranking, the water medal.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

class WaterHandlers {

    private final Store store;
    private final JsonObject seed;
    private final Map<Long, Long> targets = new HashMap<>();

    private WaterHandlers(ReplacementServer server) {
        store = server.store;
        seed = store.seed.getAsJsonObject("water");
        Iterator<JsonElement> drunk = seed.getAsJsonArray("seedUsersToday").iterator();
        for (Store.User user : store.usersByDevice.values()) {
            if (drunk.hasNext()) {
                store.drinksOf(user.id, Store.today()).add(new long[]{System.currentTimeMillis(), drunk.next().getAsLong()});
            }
        }
        server.on("water/getDrinkWaterInfo", call -> info(call.requireUser().id));
        server.on("water/uploadDrinkRecord", call -> {
            long id = call.requireUser().id;
            store.drinksOf(id, Store.today()).add(new long[]{System.currentTimeMillis(), call.num("capacity", 0)});
            return info(id);
        });
        server.on("water/updateUserDrinkTarget", call -> {
            long id = call.requireUser().id;
            targets.put(id, call.num("target", target(id)));
            return info(id);
        });
        server.on("water/getTodayDrinkRecordList", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (long[] drink : store.drinksOf(call.requireUser().id, Store.today())) {
                JsonObject row = new JsonObject();
                row.addProperty("time", new SimpleDateFormat("HH:mm").format(new Date(drink[0])));
                row.addProperty("capacity", drink[1]);
                rows.add(row);
            }
            return rows;
        });
        server.on("water/getDringWaterRakingList", call -> {
            Store.User me = call.requireUser();
            boolean city = "city".equals(call.str("location"));
            Set<Long> liked = store.likedBy(me.id);
            List<JsonObject> rows = new ArrayList<>();
            for (Store.User user : store.usersByDevice.values()) {
                long ml = capacity(user.id);
                if (ml > 0 && (!city || Objects.equals(me.profile.get("city"), user.profile.get("city")))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("userId", user.id);
                    row.add("nickName", user.profile.get("nickname"));
                    row.add("headImg", user.profile.get("avatarUrl"));
                    row.addProperty("dringCapacity", ml);
                    row.addProperty("likeCount", store.likeCount(user.id));
                    row.addProperty("isLike", liked.contains(user.id) ? 1 : 0);
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingLong(row -> -row.get("dringCapacity").getAsLong()));
            int size = (int) call.num("pageSize", 10);
            int from = Math.min(rows.size(), ((int) call.num("pageNo", 1) - 1) * size);
            return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
        });
        server.on("medal/checkWaterMedal", call -> {
            long id = call.requireUser().id;
            for (JsonElement e : seed.getAsJsonArray("medals")) {
                JsonObject medal = e.getAsJsonObject().deepCopy();
                if (capacity(id) >= target(id) && store.award(id, medal.get("id").getAsLong())) {
                    medal.addProperty("isReceived", true);
                    return medal;
                }
            }
            throw new ReplacementServer.ApiError("404", "没有新的勋章");
        });
    }

    static void register(final ReplacementServer server) {
        new WaterHandlers(server);
    }

    private long target(long userId) {
        return targets.getOrDefault(userId, seed.get("target").getAsLong());
    }

    private long capacity(long userId) {
        long ml = 0;
        for (long[] drink : store.drinksOf(userId, Store.today())) {
            ml += drink[1];
        }
        return ml;
    }

    private JsonObject info(long userId) {
        JsonObject info = new JsonObject();
        info.addProperty("todayTarget", target(userId));
        info.addProperty("todayCapacity", capacity(userId));
        return info;
    }
}
