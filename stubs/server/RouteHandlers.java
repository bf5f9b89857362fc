// Stand-in for the app's back-end server: the virtual step routes (the day's unspent steps move the
// user along a route's points), their medals and prizes, and the daily route task.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RouteHandlers {

    private static final double METRES_PER_STEP = 0.6;

    private final Store store;
    private final JsonObject seed;
    /** user id → road id → metres walked on it; a road is in it once joined. */
    private final Map<Long, Map<Integer, Double>> walked = new HashMap<>();
    /** user id → the road walked now; none once it is finished. */
    private final Map<Long, Integer> current = new HashMap<>();
    /** "user:road" of the route prizes taken. */
    private final Set<String> prizes = new HashSet<>();
    /** user id → day → {route goes counted, task status 0 open / 1 reached / 2 claimed}. */
    private final Map<Long, Map<String, int[]>> tasks = new HashMap<>();

    private RouteHandlers(Store store) {
        this.store = store;
        seed = store.seed.getAsJsonObject("stepRoutes");
    }

    static void register(final ReplacementServer server) {
        final RouteHandlers h = new RouteHandlers(server.store);
        final Store store = server.store;
        List<Store.User> seedUsers = new ArrayList<>(store.usersByDevice.values());
        for (JsonElement e : h.seed.getAsJsonArray("routes")) {
            for (JsonElement w : e.getAsJsonObject().getAsJsonArray("walkers")) {
                long user = seedUsers.get(w.getAsJsonArray().get(0).getAsInt()).id;
                h.walked(user).put(id(e.getAsJsonObject()), w.getAsJsonArray().get(1).getAsDouble());
                h.current.put(user, id(e.getAsJsonObject()));
            }
        }
        server.on("route/getCurRoute", call -> {
            JsonObject pick = null;
            for (JsonElement e : h.seed.getAsJsonArray("routes")) {
                JsonObject road = e.getAsJsonObject();
                if (h.walking(call.user, road) || pick == null && (call.user == null || !h.finished(call.user, road))) {
                    pick = road;
                }
            }
            return h.item(pick != null ? pick : h.seed.getAsJsonArray("routes").get(0).getAsJsonObject(), call.user, false);
        });
        server.on("route/getRouteList", call -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : h.seed.getAsJsonArray("routes")) {
                list.add(h.item(e.getAsJsonObject(), call.user, false));
            }
            return list;
        });
        server.on("route/getLatLng", call -> h.item(h.road(call), call.user, true));
        server.on("route/getRouteDetail", call -> h.item(h.road(call), call.user, true));
        server.on("route/getRouteDetailBase", call -> h.item(h.road(call), call.user, false));
        server.on("route/doAddRoute", call -> {
            Store.User u = call.requireUser();
            JsonObject road = h.road(call);
            double total = total(road);
            double at = h.walked(u.id).merge(id(road), 0.0, (was, zero) -> was >= total ? zero : was);
            h.current.put(u.id, id(road));
            return go(road, at, 2);
        });
        server.on("route/doGoRoute", call -> {
            Store.User u = call.requireUser();
            JsonObject road = h.road(call);
            if (!h.walking(u, road)) {
                throw new ReplacementServer.ApiError("400", "请先加入路线");
            }
            String day = Store.today();
            int spent = store.consumedOf(u.id, day), left = store.stepsOf(u.id, day) - spent;
            if (left < 100) {
                throw new ReplacementServer.ApiError("400", "可用步数不足100步");
            }
            store.consumedSteps.computeIfAbsent(u.id, k -> new HashMap<>()).put(day, spent + left);
            double total = total(road), at = Math.min(total, h.walked(u.id).get(id(road)) + left * METRES_PER_STEP);
            h.walked(u.id).put(id(road), at);
            if (at >= total) {
                h.current.remove(u.id);
            }
            return go(road, at, at >= total ? 3 : 2);
        });
        server.on("route/getRoutePrizeStatus", call -> {
            JsonObject status = new JsonObject();
            status.addProperty("status", h.prizes.contains(call.requireUser().id + ":" + id(h.road(call))) ? 1 : 0);
            return status;
        });
        server.on("route/getRoutePrize", call -> {
            Store.User u = call.requireUser();
            JsonObject road = h.road(call);
            if (!h.finished(u, road) || !h.prizes.add(u.id + ":" + id(road))) {
                throw new ReplacementServer.ApiError("400", "没有可领取的奖励");
            }
            JsonObject prize = new JsonObject();
            prize.add("coins", road.get("bonusGold"));
            return prize;
        });
        server.on("medal/checkHasReceivedMedal", call -> {
            JsonObject item = new JsonObject();
            item.addProperty("isReceived", store.medals.getOrDefault(call.requireUser().id, new HashSet<>()).contains(call.num("medalId", 0)));
            return item;
        });
        server.on("medal/getNRouteMedal", call -> {
            Store.User u = call.requireUser();
            long medal = call.num("medalId", 0);
            for (JsonElement e : h.seed.getAsJsonArray("routes")) {
                if (e.getAsJsonObject().get("medalId").getAsLong() == medal && h.finished(u, e.getAsJsonObject())) {
                    store.award(u.id, medal);
                }
            }
            if (!store.medals.getOrDefault(u.id, new HashSet<>()).contains(medal)) {
                throw new ReplacementServer.ApiError("404", "尚未获得该勋章");
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", medal);
            item.addProperty("isReceived", true);
            return item;
        });
        server.on("coin/getTodayTaskSettings", call -> {
            int[] t = h.task(call.requireUser());
            JsonObject task = h.seed.getAsJsonObject("task"), item = new JsonObject();
            item.add("type", task.get("type"));
            item.add("taskSettingId", task.get("taskSettingId"));
            item.addProperty("curTimes", t[0]);
            item.addProperty("status", t[1]);
            List<JsonObject> list = new ArrayList<>();
            list.add(item);
            return list;
        });
        server.on("coin/updateTodayTaskProgress", call -> {
            int[] t = h.task(call.requireUser());
            JsonObject task = h.seed.getAsJsonObject("task"), progress = new JsonObject();
            // the app sends the task's new count
            boolean reached = t[1] == 0 && (t[0] = (int) call.num("curTimes", t[0] + 1)) >= task.get("times").getAsInt();
            if (reached) {
                t[1] = 1;
            }
            progress.addProperty("status", t[1]);
            progress.addProperty("coin", reached ? task.get("coin").getAsInt() : 0);
            return progress;
        });
        server.on("coin/getTodayTaskPrize", call -> {
            int[] t = h.task(call.requireUser());
            if (t[1] != 1) {
                throw new ReplacementServer.ApiError("400", "任务未完成");
            }
            t[1] = 2;
            return new JsonObject();
        });
    }

    private Map<Integer, Double> walked(long user) {
        return walked.computeIfAbsent(user, k -> new HashMap<>());
    }

    private boolean walking(Store.User u, JsonObject road) {
        return u != null && Integer.valueOf(id(road)).equals(current.get(u.id));
    }

    private int[] task(Store.User u) {
        return tasks.computeIfAbsent(u.id, k -> new HashMap<>()).computeIfAbsent(Store.today(), k -> new int[2]);
    }

    private boolean finished(Store.User u, JsonObject road) {
        return walked(u.id).getOrDefault(id(road), 0.0) >= total(road);
    }

    private JsonObject road(ReplacementServer.Call call) {
        for (JsonElement e : seed.getAsJsonArray("routes")) {
            if (id(e.getAsJsonObject()) == call.num("roadId", 0)) {
                return e.getAsJsonObject();
            }
        }
        throw new ReplacementServer.ApiError("404", "路线不存在");
    }

    private static int id(JsonObject road) {
        return road.get("roadId").getAsInt();
    }

    private static JsonArray points(JsonObject road) {
        return road.getAsJsonArray("points");
    }

    private static double total(JsonObject road) {
        return points(road).get(points(road).size() - 1).getAsJsonArray().get(2).getAsDouble();
    }

    private static double km(double metres) {
        return Math.round(metres / 10) / 100.0;
    }

    /** The route as the app reads SportRouteItem, for the user (null when signed out). */
    private JsonObject item(JsonObject road, Store.User u, boolean withPoints) {
        JsonObject item = new JsonObject();
        for (String k : new String[]{"roadId", "title", "details", "img", "thumbnail", "medalId", "medalImg", "bonusGold"}) {
            item.add(k, road.get(k));
        }
        Map<Integer, Double> mine = u == null ? new HashMap<>() : walked(u.id);
        item.addProperty("mileage", km(total(road)));
        item.addProperty("surplusMileage", km(total(road) - mine.getOrDefault(id(road), 0.0)));
        item.addProperty("lockStatus", walking(u, road) ? 2 : 1);
        item.addProperty("isDelete", 0);
        item.addProperty("historyPartAllRoadCount", mine.size());
        JsonArray walkers = new JsonArray();
        int joined = 0;
        for (Store.User w : store.usersByDevice.values()) {
            Double at = walked(w.id).get(id(road));
            joined += at == null ? 0 : 1;
            if (at != null && (w == u || walking(w, road))) {
                JsonObject info = go(road, at, 0);
                info.remove("joinStatus");
                info.addProperty("customerId", w.id);
                info.add("nickname", w.profile.get("nickname"));
                info.add("avatarUrl", w.profile.get("avatarUrl"));
                info.add("gender", w.profile.get("gender"));
                info.addProperty("cumulateDistance", at);
                walkers.add(info);
                if (w == u) {
                    item.add("userInfo", info);
                }
            }
        }
        item.add("sportRouteUserInfos", walkers);
        item.addProperty("cumulativePartNum", joined);
        if (withPoints) {
            JsonArray list = new JsonArray();
            for (JsonElement e : points(road)) {
                JsonObject p = new JsonObject();
                p.add("latitude", e.getAsJsonArray().get(0));
                p.add("longitude", e.getAsJsonArray().get(1));
                p.add("cumulateDistance", e.getAsJsonArray().get(2));
                list.add(p);
            }
            item.add("latLngList", list);
        }
        return item;
    }

    /** The last route point that the given metres along the route reach, as RouteGoResp. */
    private static JsonObject go(JsonObject road, double metres, int joinStatus) {
        JsonArray at = points(road).get(0).getAsJsonArray();
        for (JsonElement e : points(road)) {
            if (metres >= e.getAsJsonArray().get(2).getAsDouble()) {
                at = e.getAsJsonArray();
            }
        }
        JsonObject resp = new JsonObject();
        resp.add("nowLatitude", at.get(0));
        resp.add("nowLongitude", at.get(1));
        resp.addProperty("joinStatus", joinStatus);
        return resp;
    }
}
