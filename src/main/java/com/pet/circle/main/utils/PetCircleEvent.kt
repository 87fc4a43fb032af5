package com.pet.circle.main.utils

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Tells the circle's pages, through a local broadcast, that the user followed or unfollowed someone.
 */
object PetCircleEvent {
    const val ACTION_FOLLOW_STATUS = "action_refresh_follow_status"
    const val KEY_USER_ID = "userId"
    const val KEY_FOLLOW = "follow"

    fun notifyFollowStatus(context: Context, userId: String?, follow: Boolean) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent(ACTION_FOLLOW_STATUS).putExtra(KEY_USER_ID, userId).putExtra(KEY_FOLLOW, follow)
        )
    }
}
