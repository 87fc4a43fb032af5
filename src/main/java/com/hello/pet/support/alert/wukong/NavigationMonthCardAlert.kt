/*
 * Loads a bottom-anchored alert from the URL that AlertPreloader resolves for key, using the
 * caller's map as data. show() waits for readiness. dismiss() adds a teardown check that the
 * sibling alerts lack. The companion holds event-name strings.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.AlertPreloader

/**
 * 溜宠月卡弹窗
 */
class NavigationMonthCardAlert(
    activity: Activity?, hashMap: HashMap<String, Any>, val key: String = "landing_feed_navigation_month_card"
) : AbstractWuKongAlert() {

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

    override fun dismiss() {
        // When isDestroy() reports true, dismiss returns early, so a late dismiss after teardown
        // never reaches wkInsert.
        if (isDestroy()) return
        wkInsert?.dismiss()
    }

    override fun showGravity(): Int {
        return Gravity.BOTTOM
    }

    companion object {
        /**
         * None of these three constants is referenced inside this class.
         */
        const val CLOSE_MONTH_CARD_EVENT = "closeMonthCard"
        const val PAY_CARD_BUY_SUCCESS_EVENT = "pay.cardBuySuccess"
        const val PAY_GO_EVENT = "pay.go"
    }
}
