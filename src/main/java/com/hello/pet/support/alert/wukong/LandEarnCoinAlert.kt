/*
 * An open, centered alert whose URL AlertPreloader resolves from key, which defaults to
 * DEFAULT_KEY. The caller's map is passed unchanged as the load data. show() waits for the base
 * readiness check and shows the content only when it reports true.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader

open class LandEarnCoinAlert(
    activity: Activity?, hashMap: HashMap<String, Any>, val key: String = DEFAULT_KEY
) : AbstractWuKongAlert() {

    companion object {
        const val DEFAULT_KEY = "land_earn_coin"
    }

    init {
        initLoader(activity, AlertPreloader.getInstance().getUrl(key), hashMap)
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    /**
     * This override only forwards to the base class, so every action is handled exactly as in
     * AbstractWuKongAlert.
     */
    override fun doAction(action: String, data: Any?) {
        super.doAction(action, data)
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    /**
     * Outside taps may close this alert. The cancelable flag is left at the base default.
     */
    override fun cancelOnTouchOutside(): Boolean {
        return true;
    }

    override fun showGravity(): Int {
        return Gravity.CENTER
    }
}
