/*
 * Centered location card loaded like the GPS card, from the preloaded URL with empty data, except
 * that taps outside it are ignored.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader

class PetHomeSearchLocationAlert(activity: Activity?, val key: String = "pet_home_search_location_alert") : AbstractWuKongAlert() {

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

    /**
     * cancelable() keeps its default of true; only outside taps are turned off.
     */
    override fun cancelOnTouchOutside() = false

    override fun showGravity(): Int {
        return Gravity.CENTER
    }
}
