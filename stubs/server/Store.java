// Stand-in for the app's back-end server: its in-memory store, seeded from seed.json beside this file.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    /** A signed-in user: the profile is what the app reads as UserInfo. */
    public static class User {
        public final long id;
        public final String token;
        public final JsonObject profile;

        User(long id, String token, JsonObject profile) {
            this.id = id;
            this.token = token;
            this.profile = profile;
        }
    }

    public final JsonObject seed;
    public final Map<String, User> usersByDevice = new LinkedHashMap<>();
    /** user id → day (yyyy-MM-dd) → steps of that day. */
    public final Map<Long, Map<String, Integer>> steps = new HashMap<>();
    /** day → liker id → the users liked that day. */
    public final Map<String, Map<Long, Set<Long>>> likes = new HashMap<>();
    /** user id → ids of the medals received. */
    public final Map<Long, Set<Long>> medals = new HashMap<>();
    private long nextUserId = 10001;

    Store(JsonObject seed) {
        this.seed = seed;
        for (com.google.gson.JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject profile = e.getAsJsonObject().deepCopy();
            int todaySteps = profile.remove("todaySteps").getAsInt();
            User user = new User(nextUserId++, UUID.randomUUID().toString(), profile);
            profile.addProperty("id", user.id);
            usersByDevice.put("seed-" + user.id, user);
            setSteps(user.id, today(), todaySteps);
        }
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public int stepsOf(long userId, String day) {
        Integer n = steps.getOrDefault(userId, new HashMap<>()).get(day);
        return n == null ? 0 : n;
    }

    public void setSteps(long userId, String day, int n) {
        steps.computeIfAbsent(userId, k -> new HashMap<>()).put(day, n);
    }

    /** Likes or takes back the like of target by liker today; true when it is liked now. */
    public boolean toggleLike(long liker, long target) {
        Set<Long> liked = likes.computeIfAbsent(today(), k -> new HashMap<>()).computeIfAbsent(liker, k -> new HashSet<>());
        if (!liked.remove(target)) {
            liked.add(target);
            return true;
        }
        return false;
    }

    public Set<Long> likedBy(long liker) {
        return likes.getOrDefault(today(), new HashMap<>()).getOrDefault(liker, new HashSet<>());
    }

    public int likeCount(long target) {
        int n = 0;
        for (Set<Long> liked : likes.getOrDefault(today(), new HashMap<>()).values()) {
            n += liked.contains(target) ? 1 : 0;
        }
        return n;
    }

    /** Gives the medal once; true when it is new. */
    public boolean award(long userId, long medalId) {
        return medals.computeIfAbsent(userId, k -> new HashSet<>()).add(medalId);
    }

    static Store load() throws IOException {
        return new Store(JsonParser.parseString(new String(Files.readAllBytes(seedPath()), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** seed.json; the files the server holds lie beside it. */
    static Path seedPath() {
        return Paths.get(System.getProperty("replacement.seed", "stubs/server/seed.json"));
    }

    public User userByToken(String token) {
        for (User user : usersByDevice.values()) {
            if (user.token.equals(token)) {
                return user;
            }
        }
        return null;
    }

    /** The device's user, made on its first sign-in from the seed's new-user profile. */
    public User signIn(String deviceId) {
        User user = usersByDevice.get(deviceId);
        if (user == null) {
            long id = nextUserId++;
            JsonObject profile = seed.getAsJsonObject("newUser").deepCopy();
            profile.addProperty("id", id);
            profile.addProperty("nickname", profile.get("nickname").getAsString() + id);
            user = new User(id, UUID.randomUUID().toString(), profile);
            usersByDevice.put(deviceId, user);
        }
        return user;
    }

    /** user id → day → drinks of that day, each {time millis, ml}. */
    public final Map<Long, Map<String, List<long[]>>> drinks = new HashMap<>();

    public List<long[]> drinksOf(long userId, String day) {
        return drinks.computeIfAbsent(userId, k -> new HashMap<>()).computeIfAbsent(day, k -> new ArrayList<>());
    }

    /** user id → the user's saved rides, oldest first, in the shape the app reads them. */
    public final Map<Long, List<JsonObject>> rides = new HashMap<>();

    /** user id → day → steps spent that day on the step routes (route/doGoRoute spends, step/getTodayStepInfo reports as consumeStepNumber). */
    public final Map<Long, Map<String, Integer>> consumedSteps = new HashMap<>();

    public int consumedOf(long userId, String day) {
        return consumedSteps.getOrDefault(userId, new HashMap<>()).getOrDefault(day, 0);
    }

    /** follower id → ids of the users followed (the app has no follow action). */
    public final Map<Long, Set<Long>> follows = new HashMap<>();

    public User user(long id) {
        for (User user : usersByDevice.values()) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }
}
