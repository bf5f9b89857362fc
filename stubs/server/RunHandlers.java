// Stand-in for the app's back-end server: runs, run records, run rankings, run routes, run medals,
// and the OSS bucket the run thumbnails are uploaded to (STS credentials, PUT and GET of objects).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToDoubleFunction;

class RunHandlers {

    /** Saved field ← the app's SportTrajectoryRecord field. */
    private static final String[][] FIELDS = {{"distance", "distance"}, {"duration", "duration"}, {"pathLine", "pathLine"},
            {"startPoint", "stratPoint"}, {"endPoint", "endPoint"}, {"startTime", "mStartTime"}, {"endTime", "mEndTime"},
            {"speed", "speed"}, {"distribution", "distribution"}, {"calorie", "calorie"}, {"thumbnail", "thumbnail"}};

    private final Store store;
    private final JsonObject seed;
    /** user id → the user's runs, oldest first. */
    private final Map<Long, List<JsonObject>> runs = new HashMap<>();
    /** user id → road id → {km run on the lap under way, laps finished}; a road is in it once chosen. */
    private final Map<Long, Map<Integer, double[]>> roads = new HashMap<>();
    /** user id → the road the user runs now. */
    private final Map<Long, Integer> current = new HashMap<>();
    private final Set<String> stsTokens = new HashSet<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private long nextId = 1;

    private RunHandlers(Store store) {
        this.store = store;
        seed = store.seed.getAsJsonObject("run");
    }

    static void register(final ReplacementServer server) {
        final RunHandlers h = new RunHandlers(server.store);
        final Store store = server.store;
        JsonArray seedMetres = h.seed.getAsJsonArray("seedUsersWeekMetres");
        int i = 0;
        for (Store.User u : store.usersByDevice.values()) {
            if (i < seedMetres.size() && seedMetres.get(i).getAsDouble() > 0) {
                JsonObject r = new JsonObject();
                r.add("distance", seedMetres.get(i));
                r.addProperty("startTime", System.currentTimeMillis());
                h.add(u, r);
            }
            i++;
        }
        server.on("run/addRunRecord", call -> {
            JsonObject in = call.params.getAsJsonObject("record"), r = new JsonObject();
            for (String[] f : FIELDS) {
                r.add(f[0], in.get(f[1]));
            }
            return h.add(call.requireUser(), r);
        });
        server.on("run/getRunInfo", call -> {
            List<JsonObject> mine = h.runs(call.requireUser().id);
            JsonObject info = new JsonObject();
            info.addProperty("totalKm", metres(mine, 0, Long.MAX_VALUE));
            info.addProperty("lastRecordKm", mine.isEmpty() ? 0 : mine.get(mine.size() - 1).get("distance").getAsDouble());
            info.addProperty("footNumber", mine.size());
            return info;
        });
        server.on("run/getRunRecordById", call -> {
            for (JsonObject r : h.runs(call.requireUser().id)) {
                if (r.get("id").getAsLong() == call.num("id", 0)) {
                    return r;
                }
            }
            throw new ReplacementServer.ApiError("404", "记录不存在");
        });
        server.on("run/getRunRecordList", call -> {
            List<JsonObject> mine = new ArrayList<>(h.runs(call.requireUser().id));
            Collections.reverse(mine);
            return page(mine, call);
        });
        server.on("run/getRunTrendList", call -> {
            List<JsonObject> mine = h.runs(call.requireUser().id), days = new ArrayList<>();
            for (LocalDate d = LocalDate.parse(call.str("beginTime")); !d.isAfter(LocalDate.parse(call.str("endTime"))); d = d.plusDays(1)) {
                JsonObject day = new JsonObject();
                day.addProperty("dateTag", d.toString());
                day.addProperty("distance", metres(mine, millis(d), millis(d.plusDays(1))));
                days.add(day);
            }
            return days;
        });
        server.on("run/getRunRecordRakingList", call -> {
            long since = millis(LocalDate.now().with(DayOfWeek.MONDAY));
            return h.ranking(call, "distance", u -> metres(h.runs(u.id), since, Long.MAX_VALUE));
        });
        server.on("run/getRunRouteFinishRakingList", call -> {
            int road = (int) call.num("roadId", 0);
            return h.ranking(call, "finishCount", u -> h.roads.getOrDefault(u.id, new HashMap<>()).getOrDefault(road, new double[2])[1]);
        });
        server.on("run/getRunRouteList", call -> h.routes(call.requireUser()));
        server.on("rroute/getRRoutelistNoLogin", call -> h.routes(null));
        server.on("run/updateRunRoute", call -> {
            Store.User u = call.requireUser();
            int road = h.road(call).get("roadId").getAsInt();
            h.current.put(u.id, road);
            h.progress(u.id, road);
            return h.routes(u);
        });
        server.on("run/runRouteDetail", call -> h.route(h.road(call), call.user, false));
        server.on("rroute/getRRouteDetailBase", call -> h.route(h.road(call), call.user, false));
        server.on("rroute/getRRouteDetail", call -> h.route(h.road(call), call.user, true));
        server.on("run/runRoute", call -> {
            Store.User u = call.requireUser();
            JsonObject road = h.road(call);
            double[] p = h.progress(u.id, road.get("roadId").getAsInt());
            double lap = road.get("mileage").getAsDouble();
            boolean finished = false;
            for (p[0] += Double.parseDouble(call.str("mileage")) / 1000; p[0] >= lap; p[0] -= lap, p[1]++) {
                finished = true;
                store.award(u.id, road.get("medalId").getAsLong());
            }
            JsonObject resp = new JsonObject();
            resp.addProperty("aBoolean", finished);
            return resp;
        });
        server.on("medal/checkRunMedal", call -> {
            Store.User u = call.requireUser();
            List<JsonObject> mine = h.runs(u.id);
            for (JsonElement e : h.seed.getAsJsonArray("medals")) {
                JsonObject medal = e.getAsJsonObject().deepCopy();
                if (!mine.isEmpty() && metres(mine, 0, Long.MAX_VALUE) >= medal.remove("km").getAsDouble() * 1000
                        && store.award(u.id, medal.get("id").getAsLong())) {
                    medal.addProperty("isReceived", true);
                    return medal;
                }
            }
            throw new ReplacementServer.ApiError("404", "没有新的勋章");
        });
        server.on("common/getOssSTS", call -> {
            call.requireUser();
            JsonObject sts = new JsonObject();
            sts.addProperty("accessKeyId", "STS." + UUID.randomUUID());
            sts.addProperty("accessKeySecret", UUID.randomUUID().toString());
            String token = UUID.randomUUID().toString();
            h.stsTokens.add(token);
            sts.addProperty("securityToken", token);
            return sts;
        });
        for (String bucket : new String[]{"trail-bucket/", "example-bucket/"}) {
            server.page(bucket, h::object);
        }
    }

    /** The bucket: PUT with an issued STS token stores the object, GET serves it back. */
    private void object(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath();
        byte[] body = null;
        int status;
        synchronized (store) {
            if ("PUT".equals(ex.getRequestMethod())) {
                // A PUT counts as signed when its x-oss-security-token header holds any token that
                // getOssSTS has handed out; a real OSS bucket also checks the request's
                // Authorization signature, made with the access key secret, and this stub reads
                // neither that header nor the access key id or secret it issued.
                boolean signed = stsTokens.contains(ex.getRequestHeaders().getFirst("x-oss-security-token"));
                if (signed) {
                    byte[] data = ex.getRequestBody().readAllBytes();
                    objects.put(key, data);
                    ex.getResponseHeaders().add("ETag", "\"" + md5(data) + "\"");
                }
                status = signed ? 200 : 403;
            } else {
                body = objects.get(key);
                status = body == null ? 404 : 200;
            }
        }
        ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
        if (body != null) {
            // Every object served back gets the image/jpeg type whatever was uploaded, since the
            // stub stores only the bytes; a real OSS bucket answers a GET with the Content-Type
            // given when the object was put.
            ex.getResponseHeaders().add("Content-Type", "image/jpeg");
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (body != null) {
                os.write(body);
            }
        }
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private List<JsonObject> runs(long userId) {
        return runs.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** Saves the run with the next id and its number among the user's runs. */
    private JsonObject add(Store.User u, JsonObject r) {
        List<JsonObject> mine = runs(u.id);
        r.addProperty("id", nextId++);
        r.addProperty("footNumber", mine.size() + 1);
        mine.add(r);
        return r;
    }

    private double[] progress(long userId, int road) {
        return roads.computeIfAbsent(userId, k -> new HashMap<>()).computeIfAbsent(road, k -> new double[2]);
    }

    private JsonObject road(ReplacementServer.Call call) {
        for (JsonElement e : seed.getAsJsonArray("routes")) {
            if (e.getAsJsonObject().get("roadId").getAsLong() == call.num("roadId", 0)) {
                return e.getAsJsonObject();
            }
        }
        throw new ReplacementServer.ApiError("404", "路线不存在");
    }

    private List<JsonObject> routes(Store.User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("routes")) {
            list.add(route(e.getAsJsonObject(), u, false));
        }
        return list;
    }

    /**
     * A run route as the user sees it: lockStatus 2 for the road the user runs now, 1 otherwise;
     * surplusMileage the km left on the lap under way; with its points when asked, each with the
     * metres from the start.
     */
    private JsonObject route(JsonObject road, Store.User u, boolean points) {
        JsonObject item = road.deepCopy();
        JsonArray latLngs = (JsonArray) item.remove("points");
        int id = road.get("roadId").getAsInt();
        int people = 0;
        for (Map<Integer, double[]> m : roads.values()) {
            people += m.containsKey(id) ? 1 : 0;
        }
        item.addProperty("cumulativePartNum", people);
        item.addProperty("lockStatus", u != null && Integer.valueOf(id).equals(current.get(u.id)) ? 2 : 1);
        double done = u == null ? 0 : roads.getOrDefault(u.id, new HashMap<>()).getOrDefault(id, new double[2])[0];
        item.addProperty("surplusMileage", road.get("mileage").getAsDouble() - done);
        if (points) {
            JsonArray list = new JsonArray();
            double metres = 0;
            JsonArray last = null;
            for (JsonElement e : latLngs) {
                JsonArray p = e.getAsJsonArray();
                metres += last == null ? 0 : distance(last, p);
                JsonObject ll = new JsonObject();
                ll.add("latitude", p.get(0));
                ll.add("longitude", p.get(1));
                ll.addProperty("cumulateDistance", Math.round(metres));
                list.add(ll);
                last = p;
            }
            item.add("latLngList", list);
        }
        return item;
    }

    /** The users with a score above 0, the city's only for location "city", highest first, paged. */
    private List<JsonObject> ranking(ReplacementServer.Call call, String field, ToDoubleFunction<Store.User> score) {
        JsonElement city = "city".equals(call.str("location")) ? call.requireUser().profile.get("city") : null;
        List<JsonObject> rows = new ArrayList<>();
        for (Store.User u : store.usersByDevice.values()) {
            double s = score.applyAsDouble(u);
            if (s <= 0 || city != null && !city.equals(u.profile.get("city"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", u.id);
            row.addProperty(field, s);
            row.addProperty("isLike", call.user != null && store.likedBy(call.user.id).contains(u.id) ? 1 : 0);
            row.addProperty("likeCount", store.likeCount(u.id));
            row.add("nickName", u.profile.get("nickname"));
            row.add("headImg", u.profile.get("avatarUrl"));
            row.add("province", u.profile.get("province"));
            row.add("city", u.profile.get("city"));
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble(r -> -r.get(field).getAsDouble()));
        return page(rows, call);
    }

    /** Metres run in the runs started in [from, to) (ms). */
    private static double metres(List<JsonObject> runs, long from, long to) {
        double m = 0;
        for (JsonObject r : runs) {
            long t = r.get("startTime").getAsLong();
            m += t >= from && t < to ? r.get("distance").getAsDouble() : 0;
        }
        return m;
    }

    private static long millis(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Metres between two [latitude, longitude] points on the earth's surface. */
    private static double distance(JsonArray a, JsonArray b) {
        double la1 = Math.toRadians(a.get(0).getAsDouble()), la2 = Math.toRadians(b.get(0).getAsDouble());
        double dLat = la2 - la1, dLng = Math.toRadians(b.get(1).getAsDouble() - a.get(1).getAsDouble());
        double s = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(s));
    }

    private static List<JsonObject> page(List<JsonObject> all, ReplacementServer.Call call) {
        int size = (int) call.num("pageSize", 10), from = (int) Math.min(all.size(), (call.num("pageNo", 1) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
