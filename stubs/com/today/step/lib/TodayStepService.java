// Stand-in for the step counter library (com.today.step.lib): the service that counts today's steps
// from the step counter sensor and serves the count over its binder.
package com.today.step.lib;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

/**
 * The step counter sensor reports steps since boot. Today's steps are the reading minus a base: the
 * first reading of the day sets the base, so the day starts at zero. If a reading would give fewer
 * steps than already counted (the counter restarted with the phone), the base moves so counting goes
 * on from the stored count. The "CLEAN_STEP" broadcast sets today's count back to zero. The count is
 * never lower than the server's count for today (NPreferencesHelper's remote offset): when it is,
 * it is raised to it and counting goes on from there.
 */
public class TodayStepService extends Service implements SensorEventListener {
    private static final String ACTION_CLEAN_STEP = "CLEAN_STEP";
    private static final long NO_BASE = NPreferencesHelper.NO_BASE;

    private SensorManager sensorManager;
    /** Day the count belongs to. */
    private String date;
    /** Counter reading that stands for zero steps today; NO_BASE until the day's first reading. */
    private long base;
    private int steps;

    private final ISportStepInterface.Stub binder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            return currentSteps();
        }
    };

    private final BroadcastReceiver cleanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            clean();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        date = NPreferencesHelper.getStepDate(this);
        base = NPreferencesHelper.getStepBase(this);
        steps = NPreferencesHelper.getTodayStep(this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (counter != null) {
                sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        IntentFilter filter = new IntentFilter(ACTION_CLEAN_STEP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(cleanReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(cleanReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        unregisterReceiver(cleanReceiver);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_STEP_COUNTER) {
            return;
        }
        onCounterReading((long) event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private synchronized void onCounterReading(long reading) {
        startNewDayIfDue();
        if (base == NO_BASE || reading - base < steps) {
            base = reading - steps;
        }
        steps = (int) (reading - base);
        raiseToRemoteOffset();
        save();
    }

    private synchronized int currentSteps() {
        startNewDayIfDue();
        raiseToRemoteOffset();
        save();
        return steps;
    }

    private synchronized void clean() {
        date = NPreferencesHelper.today();
        base = NO_BASE;
        steps = 0;
        NPreferencesHelper.setRemoteTodayOffsetStep(this, 0);
        save();
    }

    private void startNewDayIfDue() {
        String today = NPreferencesHelper.today();
        if (!today.equals(date)) {
            date = today;
            base = NO_BASE;
            steps = 0;
        }
    }

    private void raiseToRemoteOffset() {
        int offset = NPreferencesHelper.getRemoteTodayOffsetStep(this);
        if (steps < offset) {
            if (base != NO_BASE) {
                base -= offset - steps;
            }
            steps = offset;
        }
    }

    private void save() {
        NPreferencesHelper.saveTodayStep(this, date, base, steps);
    }
}
