/*
 * Turns an "HH:mm" string into a daily wake-up alarm aimed back at this receiver. On each alarm it
 * posts a notification that opens DringWaterActivity. The time travels as an extra on the alarm's
 * intent, so the same string that keys the alarm also fills the notification text.
 */
package com.callano.pedometer.activity.water;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

/**
 * The drinking reminders: a reminder time switched on in DringWaterTipsSettingActivity sets a daily
 * alarm for that time ("HH:mm"), and the alarm, delivered here, tells the user to drink water.
 */
public class DringWaterTipsReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "dring_water_tips";
    private static final String TIME = "time";

    /** Sets the daily alarm of the time, or cancels it. */
    public static void schedule(Context context, String time, boolean on) {
        // "07:00" becomes 700 and "21:30" becomes 2130. The value serves as the PendingIntent
        // request code, so each time keeps its own alarm. Below, it is split back into hour (/100)
        // and minute (%100). A string that is not digits around one colon throws
        // NumberFormatException.
        int hhmm = Integer.parseInt(time.replace(":", ""));
        Intent intent = new Intent(context, DringWaterTipsReceiver.class).putExtra(TIME, time);
        // Cancelling works because the same time rebuilds an equal PendingIntent: same request
        // code and same target, with extras not compared. FLAG_IMMUTABLE is required from Android
        // 12.
        PendingIntent alarm = PendingIntent.getBroadcast(context, hhmm, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (!on) {
            alarmManager.cancel(alarm);
            return;
        }
        // The next time of day it is, today or else tomorrow.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hhmm / 100);
        next.set(Calendar.MINUTE, hhmm % 100);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // An equal time counts as past. At exactly 07:00 a 07:00 reminder goes to tomorrow, and at
        // 08:15 it does too.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarm);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "喝水提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, DringWaterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed tag and id 0 make each reminder replace the one still showing rather than
        // stacking. Tapping opens DringWaterActivity with NEW_TASK, since a receiver has no task
        // of its own, and auto-cancel removes the notification.
        manager.notify(CHANNEL_ID, 0, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle("喝水提醒")
                .setContentText(intent.getStringExtra(TIME) + "了，该喝一杯水了")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
