package com.hello.pet.ui.animation

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationChecker {
    /**
     * Check app notification permission.
     *
     * @param context The context to use for checking permissions.
     * @return true if we have permission to use notifications, false otherwise.
     */
    fun notificationsEnabled(context: Context?): Boolean {
        // no context means not enabled
        if(context == null) return false

        // Stays false if the lookup throws, so an error reads as notifications disabled.
        var permissionGranted = false
        try {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            permissionGranted = notificationManagerCompat.areNotificationsEnabled()
        } catch(e: Exception){
            e.printStackTrace()
        }

        return permissionGranted
    }
}
