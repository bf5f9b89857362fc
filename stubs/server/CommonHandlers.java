// Stand-in for the app's back-end server: the start's calls (init, sign-in).
package server;

import com.google.gson.JsonObject;

class CommonHandlers {

    static void register(final ReplacementServer server) {
        server.on("common/init", call -> {
            JsonObject init = new JsonObject();
            init.add("configure", server.store.seed.get("configure"));
            init.addProperty("aesKey", server.issueKey());
            init.addProperty("timestamp", System.currentTimeMillis() / 1000);
            return init;
        });
        server.on("user/login", call -> {
            String deviceId = call.str("deviceId");
            if (deviceId == null || deviceId.isEmpty()) {
                throw new ReplacementServer.ApiError("400", "no device");
            }
            JsonObject login = new JsonObject();
            login.addProperty("token", server.store.signIn(deviceId).token);
            return login;
        });
    }
}
