/*
 * Shows a centered popup for alertKey with the caller's map as its params, once waitAlertReady
 * reports success. If loading fails, it stays hidden.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.cytavel.wkloaderlibrary.WkLoaderManager

class GoHomeLiveTipsAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    var alertKey: String = "go_home_live_tips_dialog"
) : AbstractWuKongAlert() {

    init {
        // The URL comes from WkLoaderManager rather than AlertPreloader like the sibling alerts.
        initLoader(activity, WkLoaderManager.getUrl(alertKey), data)
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    /**
     * Adds nothing beyond the base action handling, so every action gets the base behavior
     * unchanged.
     */
    override fun doAction(action: String, data: Any?) {
        super.doAction(action, data)
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    override fun showGravity(): Int {
        return Gravity.CENTER
    }
}
