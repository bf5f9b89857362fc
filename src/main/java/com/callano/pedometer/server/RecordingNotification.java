/*
 * Builds and removes the ongoing notification that FootService and RideService show while
 * recording. The caller's id serves both as the notification id and as the PendingIntent request
 * code, so walk and ride keep separate notifications and tap targets. A missing
 * NotificationManager makes both calls do nothing.
 */
package com.callano.pedometer.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The ongoing notification the walk and ride services keep up while a record is being made; a
 * tap brings the recording screen back to the front.
 */
final class RecordingNotification {
    /**
     * Both services post to this one low-importance channel.
     */
    private static final String CHANNEL_ID = "sport_record";

    private RecordingNotification() {
    }

    static void show(Service service, int id, String title, String text, Class<?> screen) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from Android O. Creating one that already exists with the same id
        // only updates it, so calling this on every start is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "运动记录", NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(service, screen);
        // NEW_TASK is needed to start an activity from a service context. REORDER_TO_FRONT brings
        // an existing recording screen forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 12 and later reject PendingIntents that declare neither mutable nor
            // immutable.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(service, id, intent, flags);
        // An application icon of 0 means none is set, so a system drawable is used in its place.
        int icon = service.getApplicationInfo().icon != 0 ? service.getApplicationInfo().icon : android.R.drawable.ic_menu_mylocation;
        Notification notification = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
        // Posting again with the same id replaces the earlier notification, and setOnlyAlertOnce
        // keeps repeat posts silent.
        manager.notify(id, notification);
    }

    static void cancel(Service service, int id) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
