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
    key: String = "live_chat_message_share"
) : PlainInsertAlert(activity, data, AlertPreloader.getInstance().getUrl(key))
