package com.callano.pedometer.audio.player;

import android.service.notification.NotificationListenerService;

/**
 * Declared so the app may be granted notification access, which the system requires before
 * another app's media session can be reached; it handles no notifications itself.
 */
public class MusicNotificationListenerService extends NotificationListenerService {
}
