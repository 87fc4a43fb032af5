/*
 * Shows a centered popup for alertKey's preloaded url with the given params. Touching outside does
 * not cancel it, so it closes only through dismiss or a "close_forbid_window" action.
 * @JvmOverloads lets Java callers omit alertKey.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader

class ForbidSendMsgAlert @JvmOverloads constructor(
    activity: Activity?,
    data: Map<String, Any?>,
    val alertKey: String = "forbid_send_msg_alert"
) : AbstractWuKongAlert() {

    init {
        initLoader(activity, AlertPreloader.getInstance().getUrl(alertKey), data)
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    /**
     * Base handling always runs first. Only the close action adds a dismissal here.
     */
    override fun doAction(action: String, data: Any?) {
        super.doAction(action, data)
        when (action) {
            "close_forbid_window" -> {
                wkInsert?.dismiss()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    override fun cancelOnTouchOutside(): Boolean {
        return false
    }

    override fun showGravity(): Int {
        return Gravity.CENTER
    }
}
