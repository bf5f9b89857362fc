package com.callano.pedometer.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.callano.pedometer.activity.ride.RideActivity;

/**
 * Runs while the ride screen (RideActivity) records, started and stopped by it, and keeps an
 * ongoing notification up meanwhile so the recording stays visible and one tap away.
 */
public class RideService extends Service {
    static final int NOTIFICATION_ID = 1002;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RecordingNotification.show(this, NOTIFICATION_ID, "骑行记录中", "点击回到骑行页面", RideActivity.class);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        RecordingNotification.cancel(this, NOTIFICATION_ID);
        super.onDestroy();
    }
}
