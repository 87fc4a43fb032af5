/*
 * An open, centered alert loaded from the URL that AlertPreloader maps to key, which defaults to
 * DEFAULT_KEY, with no data entries. Outside taps may close it. doAction passes straight through
 * to the base class. show() displays the content once the readiness check succeeds.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader

open class OpenNotificationAlert(
    activity: Activity?, val key: String = DEFAULT_KEY
) : AbstractWuKongAlert() {

    init {
        // The map is empty, so the loaded content receives no parameters and depends only on the
        // resolved URL.
        initLoader(activity, AlertPreloader.getInstance().getUrl(key), hashMapOf())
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
        return true;
    }

    override fun showGravity(): Int {
        return Gravity.CENTER
    }

    companion object {
        const val DEFAULT_KEY = "landing_open_notification"
    }

}
