/*
 * Reports whether the user allows this app's notifications, and lists the channel id, visible name
 * and importance to use for each kind of notification.
 */
package com.valravia.student.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Notification settings: whether the user allows them, and the app's channels.
 */
public class NotificationUtil {

    public static boolean isNotificationEnabled(Context context) {
        // Checks the app-wide notification switch that the user sets in system settings.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public enum NotificationType {
        /**
         * IMPORTANCE_LOW shows the notification without sound; the channel id should stay stable,
         * because the system stores a channel's user settings under it.
         */
        UPGRADE("upgrade", "版本更新", NotificationManager.IMPORTANCE_LOW);

        private final String channelId;
        private final String channelName;
        private final int importantLevel;

        NotificationType(String channelId, String channelName, int importantLevel) {
            this.channelId = channelId;
            this.channelName = channelName;
            this.importantLevel = importantLevel;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public int getImportantLevel() {
            return importantLevel;
        }
    }
}
