/*
 * Shows the ka-liang feed alert, loading the explicit url, or the preloaded URL for key when url
 * is null or empty, with data. It displays the insert only once it reports ready.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.AlertPreloader

/**
 * 喂猫弹框
 */
class KaLiangFeedAlert(activity: Activity?, data: java.util.HashMap<String, Any?>, val key: String = "feed_alert_ka_liang", url: String? = null) : AbstractWuKongAlert() {

    init {
        initLoader(
            activity,
            if (url.isNullOrEmpty()) AlertPreloader.getInstance().getUrl(key) else url,
            data
        )
    }

    override fun show() {
        waitAlertReady { ready ->
            if (ready) {
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

}
