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
    key: String = "live_chat_cat_card"
) : PlainInsertAlert(activity, data, AlertPreloader.getInstance().getUrl(key))
