/*
 * Shows a popup built from feed alert params, using the caller's url when it is non-empty and
 * otherwise the preloaded url for alertKey. An optional callback hears true after show is
 * requested and false on dismissal. Setting noDim turns the background dim off.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

class ContinueFeedSuccAlert(
    activity: Activity?,
    data: FeedAlert.FeedAlertParams,
    var noDim: Boolean = false,
    val alertKey: String = "continue_feed_succ_alert_v2",
    url: String? = null
) : AbstractWuKongAlert() {

    var callback: ((success: Boolean) -> Unit)? = null

    init {
        initLoader(
            activity, if(url.isNullOrEmpty()) AlertPreloader.getInstance().getUrl(alertKey) else url, data.toParamsMap()
        )
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
                // Runs only when waitAlertReady reports ready, so a failed load never reports
                // true.
                callback?.invoke(true)
            }
        }
    }

    override fun onDismiss(byUser: Boolean) {
        super.onDismiss(byUser)
        callback?.invoke(false)
    }

    override fun fetchDimAmount(): Float {
        return if (noDim) {
            0f
        } else super.fetchDimAmount()
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }
}
