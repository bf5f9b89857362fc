package com.callano.pedometer.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.callano.pedometer.activity.run.RunActivity;

/**
 * Runs while the walk screen (RunActivity) records, started and stopped by it, and keeps an
 * ongoing notification up meanwhile so the recording stays visible and one tap away.
 */
public class FootService extends Service {
    static final int NOTIFICATION_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RecordingNotification.show(this, NOTIFICATION_ID, "徒步记录中", "点击回到徒步页面", RunActivity.class);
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
