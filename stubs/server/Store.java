// Stand-in for the app's back-end server: its in-memory store, seeded from seed.json beside this file.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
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
    private long nextUserId = 10001;

    Store(JsonObject seed) {
        this.seed = seed;
    }

    static Store load() throws IOException {
        String path = System.getProperty("replacement.seed", "stubs/server/seed.json");
        return new Store(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject());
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
}
