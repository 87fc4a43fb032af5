/*
 * Centered app-store review prompt whose URL comes from WkLoaderManager rather than
 * AlertPreloader; its card actions are turned into ActionListener calls.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.alibaba.fastjson.JSON
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.wkloaderlibrary.WkLoaderManager

class PetAppMarketGuidAlert(activity: Activity?, data: HashMap<String, Any>, var key: String = "app_market_guid") :
    AbstractWuKongAlert() {
    private var actionListener: ActionListener? = null

    init {
        val url = WkLoaderManager.getUrl(key)
        initLoader(
            activity,
            url,
            data
        )
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    override fun doAction(action: String, data: Any?) {
        // Base handling runs first, so "feed.cancel" still dismisses; this method runs only when
        // actionCallback did not claim the action.
        super.doAction(action, data)
        //  json->action:close 点击关闭
        //  json->action:open_pet_feed_back 点击前往反馈
        //   json->action:open_system_comment 点击前往系统评论
        EasyBikeLog.debug("APP市场引导好评弹框", "action--$action---${JSON.toJSONString(data ?: "")}")
        // Unlisted actions are ignored, and "close" only notifies the listener without dismissing
        // the card; with no listener set, nothing happens.
        when (action) {
            "open_system_comment" -> {
                actionListener?.onOpenSystemComment()
            }
            "close" -> {
                actionListener?.onClose()
            }
            "open_pet_feed_back" -> {
                actionListener?.onOpenPetFeedBack()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    /**
     * May be set after construction, since it is read only when an action arrives.
     */
    fun setActionListener(listener: ActionListener?) {
        actionListener = listener
    }

    override fun showGravity(): Int {
        return Gravity.CENTER
    }

    interface ActionListener {
        fun onClose()
        fun onOpenSystemComment()
        fun onOpenPetFeedBack()
    }
}
