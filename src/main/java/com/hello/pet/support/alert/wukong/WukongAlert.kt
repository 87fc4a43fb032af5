package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader

/**
 * A card alert drawn from the template of [key] (by default the "contact us" card) with the given
 * data.
 */
class WukongAlert(activity: Activity?, data: HashMap<String, Any>, val key: String = "pet_contact_us_alert") :
    AbstractWuKongAlert() {

    init {
        initLoader(activity, AlertPreloader.getInstance().getUrl(key), data)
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

    override fun showGravity(): Int = Gravity.CENTER
}
