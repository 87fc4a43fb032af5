/*
 * Shows a share popup for alertKey's preloaded url, passing the share data as a map, once the
 * loader reports ready. If it reports failure, nothing is shown.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.alert.wukong.model.DynamicShareData

open class SocialChatShareAlert(
    activity: Activity?,
    data: DynamicShareData,
    val alertKey: String = "social_chat_share_dialog_1_9_5"
) : AbstractWuKongAlert() {

    init {
        initLoader(activity, AlertPreloader.getInstance().getUrl(alertKey), data.toHashMap())
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    /**
     * Holds key strings separate from this class's default alertKey. The class reads alertKey only
     * at construction, so one of these takes effect only if passed to the constructor.
     */
    companion object{

        const val homePageShareKey: String = "group_chat_home_page_share"

        const val conversationShareKey: String = "group_chat_conversation_share"
        const val circleKey: String = "group_chat_circle"
        const val shareCircleKey: String = "group_share_circle_key"
    }
}
