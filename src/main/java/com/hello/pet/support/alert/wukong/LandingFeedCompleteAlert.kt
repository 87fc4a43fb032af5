/*
 * Shows an undimmed popup for the preloaded url of alertKey, which defaults to
 * landingFeedCompleteKey. It passes a single fixed param, "time" set to 3. A touch outside may
 * cancel it.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

open class LandingFeedCompleteAlert(
    activity: Activity?,
    val alertKey: String = landingFeedCompleteKey
) : AbstractWuKongAlert() {

    companion object {
        const val landingFeedCompleteKey: String = "landing_feed_complate"
    }

    init {
        val url = AlertPreloader.getInstance().getUrl(alertKey)
        initLoader(activity, url, hashMapOf<String, Any>("time" to 3))
    }


    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    override fun doAction(action: String, data: Any?) {
        super.doAction(action, data)

    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    override fun cancelOnTouchOutside(): Boolean {
        return true
    }

    /**
     * Returning 0 removes the background dim whatever the base class would supply.
     */
    override fun fetchDimAmount(): Float {
        return 0f
    }
}
