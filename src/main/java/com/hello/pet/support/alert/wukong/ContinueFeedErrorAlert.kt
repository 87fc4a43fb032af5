/*
 * Builds the continue-feed failure alert from the AlertPreloader URL for key plus data; show
 * displays the insert only after waitAlertReady reports it ready.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.AlertPreloader

/**
 * 续喂失败弹框
 */
class ContinueFeedErrorAlert(activity: Activity?, data: java.util.HashMap<String, Any?>, val key: String = "continue_feed_alert_error") : AbstractWuKongAlert() {

    init {
        initLoader(activity,AlertPreloader.getInstance().getUrl(key),data)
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
