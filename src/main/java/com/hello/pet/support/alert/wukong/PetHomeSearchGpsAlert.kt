/*
 * Centered GPS card built with an empty data map and the preloaded URL for key; show waits for a
 * successful load before displaying it.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader

class PetHomeSearchGpsAlert(activity: Activity?, val key: String = "pet_home_search_gps_alert") : AbstractWuKongAlert() {

    init {
        initLoader(
            activity,
            AlertPreloader.getInstance().getUrl(key),
            HashMap()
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
        return Gravity.CENTER
    }
}
