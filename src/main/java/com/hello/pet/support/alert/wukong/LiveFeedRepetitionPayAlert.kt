/*
 * Pay card whose URL is dslUrl when that is non-empty, otherwise the preloaded URL for key;
 * resultCallback reports true after showing and false when the insert reports dismissal.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

class LiveFeedRepetitionPayAlert(activity: Activity?, data: HashMap<String, Any>, val key: String = "live_feed_repetition_pay", val dslUrl: String = "") :
    AbstractWuKongAlert() {

    init {
        initLoader(
            activity,
            if (dslUrl.isEmpty()) AlertPreloader.getInstance().getUrl(key) else dslUrl,
            data
        )
    }

    //抛出事件，显示时为true，消失时为false
    private var resultCallback: ((Boolean) -> Unit)? = null

    fun setResultCallback(callback: ((Boolean) -> Unit)?) {
        resultCallback = callback
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
                resultCallback?.invoke(true)
            }
        }
    }

    override fun onDismiss(byUser: Boolean) {
        super.onDismiss(byUser)

        resultCallback?.invoke(false)
    }

    override fun dismiss() {
        // Calls the base handler directly, so actionCallback and the dismiss listener fire at
        // once, while resultCallback(false) waits for the insert's own dismissal report.
        super.onDismiss(true)
        wkInsert?.dismiss()
    }
}
