// Stand-in for the app's back-end server: fitness courses (seeded, with their child courses),
// fitness time stored per user, and the fitness medals given from it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FitnessHandlers {

    static void register(final ReplacementServer server) {
        final Store store = server.store;
        final JsonObject seed = store.seed.getAsJsonObject("fitness");
        /* user id → seconds of fitness done. */
        final Map<Long, Long> seconds = new HashMap<>();
        server.on("fitness/getFitnessCourseList", call -> {
            String keyword = call.str("keyword") == null ? "" : call.str("keyword");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("courses")) {
                if (e.getAsJsonObject().get("title").getAsString().contains(keyword)) {
                    JsonObject c = course(e.getAsJsonObject());
                    c.remove("childCourseList");
                    list.add(c);
                }
            }
            int size = (int) call.num("pageSize", 10), from = (int) Math.min(list.size(), (call.num("pageNo", 1) - 1) * size);
            return list.subList(from, Math.min(list.size(), from + size));
        });
        server.on("fitness/getFitnessCourseDetail", call -> course(find(seed, call.num("courseId", 0))));
        server.on("fitness/addFitnessRecord", call -> {
            find(seed, call.num("courseId", 0));
            seconds.merge(call.requireUser().id, Math.max(0, call.num("fitnessTime", 0)), Long::sum);
            return info(seconds.get(call.user.id));
        });
        server.on("fitness/getFitnessInfo", call -> info(seconds.getOrDefault(call.requireUser().id, 0L)));
        server.on("medal/checkFitnessMedal", call -> {
            long done = seconds.getOrDefault(call.requireUser().id, 0L);
            for (JsonElement e : seed.getAsJsonArray("medals")) {
                JsonObject medal = e.getAsJsonObject().deepCopy();
                if (done > 0 && done >= medal.remove("minutes").getAsLong() * 60 && store.award(call.user.id, medal.get("id").getAsLong())) {
                    medal.addProperty("isReceived", true);
                    return medal;
                }
            }
            throw new ReplacementServer.ApiError("404", "没有新的勋章");
        });
    }

    private static JsonObject info(long seconds) {
        JsonObject info = new JsonObject();
        info.addProperty("totalFitnessTime", seconds);
        return info;
    }

    /** A course as the app reads it: its children as childCourseList and their number. */
    private static JsonObject course(JsonObject seeded) {
        JsonObject c = seeded.deepCopy();
        JsonArray children = c.has("children") ? (JsonArray) c.remove("children") : new JsonArray();
        c.addProperty("childNumber", children.size());
        c.add("childCourseList", children);
        return c;
    }

    /** The course or child course with the id. */
    private static JsonObject find(JsonObject seed, long id) {
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsLong() == id) {
                return c;
            }
            for (JsonElement child : c.has("children") ? c.getAsJsonArray("children") : new JsonArray()) {
                if (child.getAsJsonObject().get("id").getAsLong() == id) {
                    return child.getAsJsonObject();
                }
            }
        }
        throw new ReplacementServer.ApiError("404", "课程不存在");
    }
}
