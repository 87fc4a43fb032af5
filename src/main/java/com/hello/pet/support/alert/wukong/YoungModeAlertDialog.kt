/*
 * The alert's card is loaded at construction from the template registered under key, with data as
 * its content. The card is shown centred once the loader reports it is ready.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader

/**
 * 直播间青少年模式弹框：告诉用户每日使用时长（data 的 "time"，分钟）
 */
class YoungModeAlertDialog(activity: Activity?, data: HashMap<String, Any>, val key: String = AlertPreloader.youngModeAlert) :
    AbstractWuKongAlert() {

    init {
        initLoader(activity, AlertPreloader.getInstance().getUrl(key), data)
    }

    override fun show() {
        // A false readiness shows nothing, and dismiss then has no card to close.
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    override fun showGravity(): Int {
        return Gravity.CENTER
    }
}
