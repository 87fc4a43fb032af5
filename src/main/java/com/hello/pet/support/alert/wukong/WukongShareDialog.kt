package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

/**
 * The share card of a live chat message (its text, sender, picture and cat house), a WuKong card
 * under the preloaded key [key].
 */
class WukongShareDialog(
    activity: Activity?,
    data: Map<String, Any?>,
    val key: String = "live_chat_message_share"
) : AbstractWuKongAlert() {

    init {
        initLoader(activity, AlertPreloader.getInstance().getUrl(key), data)
    }

    override fun show() = waitAlertReady { ready ->
        if (ready) {
            wkInsert?.show()
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }
}
