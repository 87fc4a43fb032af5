package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.cytavel.wkloaderlibrary.e

class GoHomeLiveTipsAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    var alertKey: String = "go_home_live_tips_dialog"
) : AbstractWuKongAlert() {

    /**
     * alertKey is read only here, so reassigning it later does not change the loaded URL.
     */
    init {
        // The URL comes from e.a.b rather than AlertPreloader.tag like the sibling alerts.
        initLoader(activity, e.a.b(alertKey), data)
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.a()
            }
        }
    }

    override fun doAction(action: String, data: Any?) {
        super.doAction(action, data)
    }

    override fun dismiss() {
        wkInsert?.c()
    }

    override fun showGravity(): Int {
        return Gravity.CENTER
    }
}
