package com.callano.pedometer.audio.player;

/**
 * Told, on the main thread, when an {@link AudioPlayer} starts a piece of speech and when it has
 * played it to the end (or was stopped).
 */
public interface AudioPlayerCallback {
    void playStart();

    void playOver();
}
