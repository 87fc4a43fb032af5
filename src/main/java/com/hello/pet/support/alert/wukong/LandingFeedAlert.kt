/*
 * An open alert whose data the caller never supplies. The constructor always sends a fixed map,
 * while key only selects the URL through AlertPreloader. It requests no dimming and refuses
 * outside-tap cancellation. show() displays the content only after a successful readiness check.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

open class LandingFeedAlert(
    activity: Activity?, val key: String = DEFAULT_KEY
) : AbstractWuKongAlert() {

    init {
        // Each instance sends exactly one entry, status = 3, whatever key is given.
        initLoader(activity, AlertPreloader.getInstance().getUrl(key), hashMapOf<String, Any>().apply {
            put("status", 3)
        })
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
        return false
    }

    /**
     * The 0.0F value asks for no dimming behind the alert, unlike the 0.7F in FeedGuideStep3Alert.
     */
    override fun fetchDimAmount(): Float {
        return 0.0F
    }

    companion object {
        const val DEFAULT_KEY = "landing_feed"
    }

}
