/*
 * Shows a popup for alertKey's preloaded url, with the caller's map as its params, once
 * waitAlertReady reports success. On failure nothing is shown.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

open class FeedLiveShareGroupAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    val alertKey: String = "feed_live_share_group_list"
) : AbstractWuKongAlert() {

    companion object {
    }

    init {
        initLoader(activity, AlertPreloader.getInstance().getUrl(alertKey), data)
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
