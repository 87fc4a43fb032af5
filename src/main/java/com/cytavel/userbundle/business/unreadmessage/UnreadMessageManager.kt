package com.cytavel.userbundle.business.unreadmessage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageObserver

/**
 * Keeps the unread activity messages up to date: asked again at each login, cleared at logout.
 */
object UnreadMessageManager {

    private var registered = false

    @JvmStatic
    fun init(context: Context) {
        if (registered) return
        registered = true
        val filter = IntentFilter().apply {
            addAction("com.cytavel.login.action")
            addAction("com.cytavel.logout.action")
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "com.cytavel.login.action") {
                    UnreadMessageQuery.refresh()
                } else {
                    MessageObserver.notifyChanged(false)
                }
            }
        }, filter)
    }
}
