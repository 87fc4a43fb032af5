/*
 * Loads a bottom-anchored alert straight from a caller-given URL with no key lookup. An optional
 * callback reports visibility changes: true after a successful show, false on every dismissal.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity

class UrlAlert(activity: Activity?,
               hashMap: HashMap<String, Any?>,
               var sourceUrl: String?) : AbstractWuKongAlert() {

    /**
     * This is assigned after construction. It is never called when the readiness check reports
     * false.
     */
    var callback: ((Boolean) -> Unit)? = null

    init {
        initLoader(activity, sourceUrl, hashMap)
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
                // Reports true even when wkInsert returned null and nothing appeared.
                callback?.invoke(true)
            }
        }
    }

    override fun onDismiss(byUser: Boolean) {
        super.onDismiss(byUser)
        // This runs after the base handling for either value of byUser, so the callback cannot
        // tell a user dismissal from a programmatic one.
        callback?.invoke(false)
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    override fun showGravity(): Int {
        return Gravity.BOTTOM
    }
}
