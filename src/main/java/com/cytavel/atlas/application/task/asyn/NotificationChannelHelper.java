package com.cytavel.atlas.application.task.asyn;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.cytavel.bundlelibrary.notification.NotificationChannelConfig;

class NotificationChannelHelper {

    /**
     * 注册通知channel
     */
    public static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "喵哇通知";
            String description = "喵哇通知";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Notifications posted with this channel id land in this channel. Registering an
            // existing id again updates only its name and description, and the importance set the
            // first time stays.
            NotificationChannel channel = new NotificationChannel(NotificationChannelConfig.getChannelId(), name,
                    importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the notification service is unavailable, the channel is skipped without error.
            if (notificationManager == null) {
                return;
            }
            notificationManager.createNotificationChannel(channel);
        }
    }
}
