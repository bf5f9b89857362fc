package com.callano.pedometer.audio.player;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The speech service account the TTS engine signs in with. The callers add "url" and
 * "workspace" and hand the JSON text to NativeNui.tts_initialize. The values here are
 * placeholders: fill in the app key and token of an Alibaba Cloud NLS project to use the real
 * engine.
 */
public class Auth {

    private Auth() {
    }

    public static JSONObject getAliYunTicket() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("app_key", "YOUR_NLS_APP_KEY");
        object.put("token", "YOUR_NLS_TOKEN");
        object.put("device_id", "YOUR_DEVICE_ID");
        return object;
    }
}
