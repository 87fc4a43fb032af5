/*
 * Shows a share popup for alertKey's preloaded url, with params built from the constructor
 * arguments plus a UBT extras map. hasShareBedFeed defaults to 1. When the extras contain that
 * key, its value replaces the default and the key is removed from the caller's own map object.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

class LiveShareConversationAlert(
    activity: Activity?,
    configInvitedFeedFirst: String,
    sharesource: String? = null,
    catHouseId: String? = null,
    var extraUbtMap: HashMap<String, @kotlin.jvm.JvmSuppressWildcards Any?>? = null,
    val alertKey: String = "feed_live_share_conversation"
) : AbstractWuKongAlert() {
    init {
        val url = AlertPreloader.getInstance().getUrl(alertKey)

        val data = HashMap<String, Any?>()
        data["configInvitedFeedFirst"] = configInvitedFeedFirst
        data["sharesource"] = sharesource
        data["catHouseId"] = catHouseId
        // Example: extras {hasShareBedFeed: 0, a: 1} give a top-level hasShareBedFeed of 0 and an
        // extraUbtMap of {a: 1}. With null extras, the value stays 1.
        data["hasShareBedFeed"] = 1
        val extMap = extraUbtMap
        if (extMap != null) {
            // a caller-supplied hasShareBedFeed moves from the UBT extras to the top-level params
            if (extMap.containsKey("hasShareBedFeed")) {
                data["hasShareBedFeed"] = extMap["hasShareBedFeed"]
                extMap.remove("hasShareBedFeed")
            }
        }
        // Put after the removal, so the extras never carry hasShareBedFeed. Null extras are put as
        // a null entry.
        data["extraUbtMap"] = extraUbtMap
        initLoader(activity, url, data)
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }
}
