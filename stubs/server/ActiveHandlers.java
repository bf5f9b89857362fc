// Stand-in for the app's back-end server: the activities and the route challenges.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Route challenges (type 2: a walk along the seeded points, steps exchanged into metres) and km
 * challenges (type 1), each with its page where the user joins. A join is a record per user and
 * challenge: runDistance (m), the day and count of the steps exchanged last and the metres they
 * made that day (dayDistance), finished. The rankings order the joined by their metres.
 */
class ActiveHandlers {

    static final double STEP_METRES = 0.6;
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>%1$s</title></head>"
            + "<body><h3>%1$s</h3><p>%2$s</p><p>%3$s</p><button id=\"b\" onclick=\"join()\">立即报名</button><script>function join(){"
            + "fetch('/active/joinActive',{method:'POST',headers:{token:app.getToken()},body:JSON.stringify({activeId:'%4$s'})}).then(function(r){return r.json()})"
            + ".then(function(j){if(j.code=='200'){document.getElementById('b').innerText='已报名';app.joinSuccess('%4$s')}else alert(j.message)})}</script></body></html>";

    private final Store store;
    private final Map<Long, JsonObject> actives = new LinkedHashMap<>();
    private final Map<Long, Map<Long, JsonObject>> joins = new HashMap<>();
    private long nextRecordId = 1;

    static void register(final ReplacementServer server) {
        new ActiveHandlers(server);
    }

    private ActiveHandlers(ReplacementServer server) {
        store = server.store;
        JsonObject seed = store.seed.getAsJsonObject("active");
        String pages = server.page("active/page", ex -> {
            JsonObject a = actives.get(Long.valueOf("0" + ex.getRequestURI().getPath().replaceAll("\\D", "")));
            byte[] b = (a == null ? "<p>活动不存在</p>" : String.format(PAGE, a.get("name").getAsString(), a.get("des").getAsString(),
                    a.has("rule") ? a.get("rule").getAsString() : "", a.get("id"))).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(a == null ? 404 : 200, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        });
        for (String kind : new String[]{"routes", "km"}) {
            for (JsonElement e : seed.getAsJsonArray(kind)) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("type", kind.equals("km") ? 1 : 2);
                a.addProperty("webUrl", pages + "/" + a.get("id"));
                if (a.has("positions")) {
                    double d = 0;
                    JsonObject last = null;
                    for (JsonElement p : a.getAsJsonArray("positions")) {
                        d += last == null ? 0 : metres(last, p.getAsJsonObject());
                        last = p.getAsJsonObject();
                        last.addProperty("cumulateDistance", Math.round(d));
                    }
                    a.addProperty("totalKm", Math.round(d));
                }
                actives.put(a.get("id").getAsLong(), a);
            }
        }
        Store.User[] seeded = store.usersByDevice.values().toArray(new Store.User[0]);
        for (JsonElement e : seed.getAsJsonArray("joined")) {
            JsonObject j = e.getAsJsonObject();
            join(seeded[j.get("user").getAsInt()].id, j.get("activeId").getAsLong()).add("runDistance", j.get("runDistance"));
        }

        server.on("active/getActiveRouteList", call -> list(call, 2));
        server.on("active/getActiveKMList", call -> list(call, 1));
        server.on("active/getMineActiveList", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : actives.values()) {
                if (record(call.requireUser(), a) != null) {
                    out.add(item(call.user, a));
                }
            }
            return out;
        });
        server.on("active/getActiveDetail", call -> active(call, 1));
        server.on("active/joinActive", call -> {
            JsonObject a = active(call, 0);
            if (ended(a)) {
                throw new ReplacementServer.ApiError("400", "活动已结束");
            }
            return join(call.requireUser().id, a.get("id").getAsLong());
        });
        server.on("active/getActiveRouteMapInfo", call -> {
            JsonObject map = new JsonObject();
            map.add("latlngs", active(call, 2).get("positions"));
            return map;
        });
        server.on("active/getRouteActiveDetail", call -> detail(call.user, active(call, 2)));
        server.on("active/getRouteActiveRankingList", call -> {
            long id = active(call, 2).get("id").getAsLong();
            boolean today = call.num("type", 1) == 2;
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<Long, Map<Long, JsonObject>> e : joins.entrySet()) {
                JsonObject r = e.getValue().get(id);
                double d = r == null ? 0 : today ? (exchanged(r) > 0 ? num(r, "dayDistance") : 0) : num(r, "runDistance");
                if (d > 0) {
                    Store.User u = store.user(e.getKey());
                    JsonObject row = new JsonObject();
                    row.addProperty("customerId", u.id);
                    row.add("nickname", u.profile.get("nickname"));
                    row.add("avatarUrl", u.profile.get("avatarUrl"));
                    row.addProperty("cumulateDistance", d);
                    rows.add(row);
                }
            }
            rows.sort((x, y) -> Double.compare(num(y, "cumulateDistance"), num(x, "cumulateDistance")));
            return rows;
        });
        server.on("active/updateRouteActiveRecord", call -> {
            JsonObject a = active(call, 2);
            JsonObject r = record(call.requireUser(), a);
            if (r == null || r.get("recordId").getAsLong() != call.num("recordId", 0)) {
                throw new ReplacementServer.ApiError("400", "未报名该活动");
            }
            int steps = store.stepsOf(call.user.id, Store.today());
            int spare = steps - exchanged(r);
            String why = ended(a) ? "活动已结束" : r.get("finished").getAsBoolean() ? "已完成挑战" : spare <= 0 ? "今日没有可兑换的步数" : null;
            JsonObject s = new JsonObject();
            s.addProperty("status", why == null ? 1 : 0);
            s.addProperty("des", why);
            if (why == null) {
                double total = num(a, "totalKm"), run = Math.min(total, num(r, "runDistance") + spare * STEP_METRES);
                r.addProperty("dayDistance", (exchanged(r) > 0 ? num(r, "dayDistance") : 0) + run - num(r, "runDistance"));
                r.addProperty("runDistance", run);
                r.addProperty("stepDay", Store.today());
                r.addProperty("daySteps", steps);
                if (num(r, "runDistance") >= total) {
                    r.addProperty("finished", true);
                    store.award(call.user.id, a.get("medalId").getAsLong());
                    s.addProperty("isFinish", true);
                }
            }
            return s;
        });
    }

    private JsonObject join(long userId, long activeId) {
        return joins.computeIfAbsent(userId, k -> new HashMap<>()).computeIfAbsent(activeId, k -> {
            JsonObject r = new JsonObject();
            r.addProperty("recordId", nextRecordId++);
            r.addProperty("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            r.addProperty("runDistance", 0);
            r.addProperty("finished", false);
            return r;
        });
    }

    private JsonObject record(Store.User user, JsonObject active) {
        return user == null ? null : joins.getOrDefault(user.id, new HashMap<>()).get(active.get("id").getAsLong());
    }

    private JsonObject active(ReplacementServer.Call call, int type) {
        JsonObject a = actives.get(call.num("activeId", 0));
        if (a == null || type != 0 && a.get("type").getAsInt() != type) {
            throw new ReplacementServer.ApiError("404", "活动不存在");
        }
        return a;
    }

    private static boolean ended(JsonObject active) {
        return active.get("activeEndTime").getAsString().compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) < 0;
    }

    private static int exchanged(JsonObject record) {
        return record.has("stepDay") && record.get("stepDay").getAsString().equals(Store.today()) ? record.get("daySteps").getAsInt() : 0;
    }

    private JsonObject item(Store.User user, JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("activeId", a.get("id"));
        o.add("name", a.get("name"));
        o.add("thumbnail", a.get("thumbnail"));
        o.add("type", a.get("type"));
        o.addProperty("addStatus", record(user, a) != null ? 1 : 0);
        return o;
    }

    private JsonArray list(ReplacementServer.Call call, int type) {
        long skip = (call.num("pageNo", 1) - 1) * call.num("pageSize", 10);
        JsonArray out = new JsonArray();
        for (JsonObject a : actives.values()) {
            if (a.get("type").getAsInt() == type && skip-- <= 0 && out.size() < call.num("pageSize", 10)) {
                out.add(item(call.user, a));
            }
        }
        return out;
    }

    /** The challenge with the user's progress: rank by distance, landmarks passed and next, where the user is now. */
    private JsonObject detail(Store.User user, JsonObject a) {
        JsonObject d = a.deepCopy();
        d.remove("positions");
        JsonObject r = record(user, a);
        double run = r == null ? 0 : num(r, "runDistance");
        int rank = 1;
        int finished = 0;
        for (Map<Long, JsonObject> byActive : joins.values()) {
            JsonObject o = byActive.get(a.get("id").getAsLong());
            rank += o != null && num(o, "runDistance") > run ? 1 : 0;
            finished += o != null && o.get("finished").getAsBoolean() ? 1 : 0;
        }
        d.addProperty("status", ended(a) ? 2 : 1);
        d.addProperty("totalFinishPeople", finished);
        if (r != null) {
            d.add("recordId", r.get("recordId"));
            d.add("addTime", r.get("addTime"));
            d.addProperty("totalRunKM", run);
            d.addProperty("lastRunStep", exchanged(r));
            d.addProperty("finishStatus", r.get("finished").getAsBoolean() ? 1 : 0);
            d.addProperty("curTotalRanking", rank);
        }
        JsonObject prev = null;
        for (JsonElement e : a.getAsJsonArray("positions")) {
            JsonObject p = e.getAsJsonObject();
            double at = num(p, "cumulateDistance");
            if (at <= run && p.has("name")) {
                d.add("curPositionInfo", p);
            }
            if (at > run && p.has("name") && !d.has("nextPositionInfo")) {
                d.add("nextPositionInfo", p);
            }
            if (prev == null || at <= run) {
                d.add("curLatitude", p.get("latitude"));
                d.add("curLongitude", p.get("longitude"));
            } else if (num(prev, "cumulateDistance") <= run) {
                double f = (run - num(prev, "cumulateDistance")) / (at - num(prev, "cumulateDistance"));
                d.addProperty("curLatitude", num(prev, "latitude") + f * (num(p, "latitude") - num(prev, "latitude")));
                d.addProperty("curLongitude", num(prev, "longitude") + f * (num(p, "longitude") - num(prev, "longitude")));
            }
            prev = p;
        }
        return d;
    }

    private static double num(JsonObject o, String name) {
        return o.get(name).getAsDouble();
    }

    private static double metres(JsonObject a, JsonObject b) {
        double r = Math.PI / 180;
        double la1 = num(a, "latitude") * r;
        double la2 = num(b, "latitude") * r;
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((num(b, "longitude") - num(a, "longitude")) * r / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(h));
    }
}
