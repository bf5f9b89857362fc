package com.callano.pedometer.audio.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the speech engine's PCM (16 kHz, 16 bit, mono) through an {@link AudioTrack} as it
 * arrives. play() begins a piece (or resumes a paused one), setAudioData() queues the next chunk,
 * isFinishSend(true) says no more chunks follow; once the queue is played out the piece is over.
 * pause() holds playback, stop() drops what is queued. A worker thread owns the track while a
 * piece plays; the callbacks come on the main thread.
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private static final int SAMPLE_RATE = 16000;

    private enum State { IDLE, PLAYING, PAUSED }

    private final AudioPlayerCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private final Object lock = new Object();
    private State state = State.IDLE;
    private boolean finishSend;
    private Thread worker;

    public AudioPlayer(AudioPlayerCallback callback) {
        this.callback = callback;
    }

    /** Starts a new piece, or resumes the paused one. */
    public void play() {
        boolean started = false;
        synchronized (lock) {
            if (state == State.PAUSED) {
                state = State.PLAYING;
                lock.notifyAll();
            } else if (state == State.IDLE) {
                state = State.PLAYING;
                finishSend = false;
                started = true;
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        playLoop();
                    }
                }, TAG);
                worker.start();
            }
        }
        if (started) {
            postPlayStart();
        }
    }

    /** Holds playback where it is; play() goes on from there. */
    public void pause() {
        synchronized (lock) {
            if (state == State.PLAYING) {
                state = State.PAUSED;
            }
        }
    }

    /** Ends the piece now and drops what is still queued. */
    public void stop() {
        boolean wasPlaying;
        synchronized (lock) {
            wasPlaying = state != State.IDLE;
            state = State.IDLE;
            finishSend = false;
            queue.clear();
            lock.notifyAll();
        }
        if (wasPlaying) {
            postPlayOver();
        }
    }

    /** true: every chunk of the piece has been given, so the piece ends when they are played. */
    public void isFinishSend(boolean finish) {
        synchronized (lock) {
            finishSend = finish;
        }
    }

    /** Queues a chunk of PCM (copied, so the caller may reuse its buffer). */
    public void setAudioData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        queue.offer(Arrays.copyOf(data, data.length));
    }

    private void playLoop() {
        AudioTrack track = null;
        boolean trackPlaying = false;
        boolean playedOut = false;
        try {
            int minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, SAMPLE_RATE / 2), AudioTrack.MODE_STREAM);
            while (true) {
                synchronized (lock) {
                    while (state == State.PAUSED) {
                        if (trackPlaying) {
                            track.pause();
                            trackPlaying = false;
                        }
                        lock.wait();
                    }
                    if (state == State.IDLE || Thread.currentThread() != worker) {
                        break;
                    }
                }
                byte[] chunk = queue.poll(50, TimeUnit.MILLISECONDS);
                if (chunk == null) {
                    synchronized (lock) {
                        if (finishSend && queue.isEmpty() && state == State.PLAYING && Thread.currentThread() == worker) {
                            state = State.IDLE;
                            finishSend = false;
                            playedOut = true;
                            break;
                        }
                    }
                    continue;
                }
                if (!trackPlaying) {
                    track.play();
                    trackPlaying = true;
                }
                track.write(chunk, 0, chunk.length);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            Log.w(TAG, "playback failed", e);
            synchronized (lock) {
                if (Thread.currentThread() == worker && state != State.IDLE) {
                    state = State.IDLE;
                    queue.clear();
                    playedOut = true;
                }
            }
        } finally {
            if (track != null) {
                try {
                    if (trackPlaying) {
                        track.stop();
                    }
                } catch (IllegalStateException ignored) {
                    // the track was never started
                }
                track.release();
            }
        }
        if (playedOut) {
            postPlayOver();
        }
    }

    private void postPlayStart() {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.playStart();
            }
        });
    }

    private void postPlayOver() {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.playOver();
            }
        });
    }
}
