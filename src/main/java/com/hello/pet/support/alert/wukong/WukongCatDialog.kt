package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

/**
 * The cat card of a live chat message's sender (honours, intimacy, nameplate), a WuKong card
 * under the preloaded key [key].
 */
class WukongCatDialog(
    activity: Activity?,
    data: Map<String, Any?>,
    val key: String = "live_chat_cat_card"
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
