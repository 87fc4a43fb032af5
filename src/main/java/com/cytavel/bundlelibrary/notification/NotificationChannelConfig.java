package com.cytavel.bundlelibrary.notification;

/**
 * The notification channel the app posts its notifications in.
 */
public class NotificationChannelConfig {

    private static final String CHANNEL_ID = "pet_notification";

    public static String getChannelId() {
        return CHANNEL_ID;
    }
}
