/*
 * Builds a bottom-anchored alert, loaded from a preloaded URL, that asks the user to confirm
 * unfollowing or blocking another user and passes their choice back. The constructor sends the
 * user id and action type to the loader. Clicks come back through onCallFromJS, which either
 * dismisses the alert or hands the clicked action's name to the stored callback.
 */
package com.pet.circle.main.widget

import android.app.Activity
import android.view.Gravity

import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.alert.wukong.AbstractWuKongAlert

import java.util.HashMap

class PetLikeConfirmBlockAlert(activity: Activity, userId: String, type: Int = TYPE_BLOCK) : AbstractWuKongAlert() {

    companion object {
        /**
         * 取消关注
         */
        const val TYPE_CANCEL_FOCUS = 1

        /**
         * 拉黑用户
         */
        const val TYPE_BLOCK = 2
    }

    private var callback: ((String)-> Unit)? = null

    /**
     * Only type and userId are sent to the loader, so the page at the
     * "pet_mine_focus_action_sheet" URL builds its content from them; type defaults to TYPE_BLOCK.
     */
    init {
        val property = HashMap<String, Any>()
        val url = AlertPreloader.getInstance().getUrl("pet_mine_focus_action_sheet")
        property["type"] = type
        property["userId"] = userId
        initLoader(activity, url, property)
    }

    fun getCallback(): ((String) -> Unit)? {
        return callback
    }

    fun setCallback(callback: ((String) -> Unit)?) {
        this.callback = callback
    }

    /**
     * Same effect as setCallback but takes a non-null lambda, replacing any callback set before.
     */
    fun setConfirmCallback(c: (String)-> Unit) {
        this.callback = c
    }

    override fun show() {
        // wkInsert is shown only when the readiness callback reports true; otherwise show does
        // nothing.
        waitAlertReady { alertReady ->
            if (alertReady) {
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    override fun onCallFromJS(params: Map<String, Any?>) {
        super.onCallFromJS(params)
        // Only the first matching key is handled, in the order cancel, unFocusClick, blockClick; a
        // click result does not dismiss the alert here, and with no callback set it is ignored.
        when {
            params.containsKey("cancel") -> {
                dismiss()
            }
            params.containsKey("unFocusClick") -> {
                callback?.invoke("unFocusClick")
            }
            params.containsKey("blockClick") -> {
                callback?.invoke("blockClick")
            }
        }
    }

    override fun showGravity(): Int {
        return Gravity.BOTTOM
    }
}
