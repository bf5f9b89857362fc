// Stand-in for the Alibaba speech SDK (com.alibaba.idst.nui): a silent speech engine that answers each startTts with start, a short silent PCM buffer and end, and lets go of its callback on tts_release.
package com.alibaba.idst.nui;

import java.util.HashMap;
import java.util.Map;

public class NativeNui {
    private static final int NOT_INITIALIZED = -1;
    private static final NativeNui instance = new NativeNui();

    private final Map<String, String> params = new HashMap<>();
    private volatile INativeTtsCallback callback;

    public static NativeNui GetInstance() {
        return instance;
    }

    /** Returns 0: the stand-in needs no ticket or model. */
    public int tts_initialize(INativeTtsCallback callback, String ticket, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        return 0;
    }

    /** Lets go of the callback given to tts_initialize; speech needs tts_initialize again. */
    public int tts_release() {
        callback = null;
        return 0;
    }

    public int setparamTts(String name, String value) {
        params.put(name, value);
        return 0;
    }

    /** Returns 0 and speaks on a background thread, or NOT_INITIALIZED before tts_initialize. */
    public int startTts(String priority, final String taskId, String text) {
        final INativeTtsCallback cb = callback;
        if (cb == null) {
            return NOT_INITIALIZED;
        }
        final byte[] silence = new byte[silenceBytes()];
        new Thread(() -> {
            cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_START, taskId, 0);
            cb.onTtsDataCallback("", 0, silence);
            cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_END, taskId, 0);
        }, "NativeNui-tts").start();
        return 0;
    }

    /** 100 ms of 16-bit mono silence at the "sample_rate" set (16000 Hz if none): 3200 bytes. */
    private int silenceBytes() {
        int sampleRate = 16000;
        try {
            sampleRate = Integer.parseInt(params.get("sample_rate"));
        } catch (NumberFormatException ignored) {
        }
        return Math.max(0, sampleRate / 10 * 2);
    }
}
