package com.callano.pedometer.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The floating music control's service. The run and ride screens stop it when a record is saved;
 * it holds nothing of its own.
 */
public class FloatingMusicService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
