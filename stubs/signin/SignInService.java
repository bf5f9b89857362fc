// Stand-in for the phone's sign-in service: signs the device's user in at the app's back end
// (the server replacement, reached at the given base address) and hands back the session token.
package signin;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SignInService {

    /** Blocking: call it off the main thread. */
    public static String signIn(Context context, String baseUrl) throws IOException {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", deviceId == null ? "device" : deviceId);
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "user/login").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(text);
        }
        JsonObject envelope = JsonParser.parseString(text.toString("UTF-8")).getAsJsonObject();
        if (!"200".equals(envelope.get("code").getAsString())) {
            throw new IOException(envelope.get("message").getAsString());
        }
        return envelope.getAsJsonObject("data").get("token").getAsString();
    }
}
