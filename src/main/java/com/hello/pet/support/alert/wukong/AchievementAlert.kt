/*
 * Achievement card whose URL comes from AlertPreloader under key; it sits at the bottom and is
 * shown only after a successful load, so a failed load shows nothing.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader

class AchievementAlert(activity: Activity?, data: HashMap<String, Any>, val key: String = "achivement_alert") :
    AbstractWuKongAlert() {

    init {
        initLoader(
            activity,
            AlertPreloader.getInstance().getUrl(key),
            data
        )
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

    override fun showGravity(): Int {
        return Gravity.BOTTOM
    }
}
