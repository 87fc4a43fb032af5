/*
 * Share card whose URL comes from WkLoaderManager under key and whose data map may hold null
 * values. Card actions pass through the base handling, get logged, and are then turned into one
 * ActionListener call each, which leaves the work to the listener.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.wkloaderlibrary.WkLoaderManager

class PetLiveMomentShareAlert(activity: Activity?, data: HashMap<String, Any?>, var key: String = "live_moment_share") : AbstractWuKongAlert() {

    init {
        initLoader(activity, WkLoaderManager.getUrl(key), data)
    }

    /**
     * The expression body returns waitAlertReady's Unit; the insert is shown only once loading has
     * succeeded.
     */
    override fun show() =
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }

    /**
     * Read when an action arrives, so it may be set after construction; unmatched actions or a
     * null listener do nothing.
     */
    private var actionListener: ActionListener? = null

    fun setActionListener(listener: ActionListener?) {
        actionListener = listener
    }

    override fun doAction(action: String, data: Any?) {
        super.doAction(action, data)
        EasyBikeLog.debug("分享优化", "action--$action---${JSON.toJSONString(data?:"")}")
//        live.downLoad	保存图片
//        live.doShareFriend	分享给好友
//        live.doShareCircle	分享至朋友圈
//        live.doShareGroupChat	分享到群聊
//        live.doShareCatCircle	分享至猫友圈
//        live.cancel	取消
        when (action) {
            "live.cancel" -> {
                // This branch only notifies the listener and does not close the card itself.
                actionListener?.onCancel()
            }
            "live.doShareCatCircle" -> {
                actionListener?.onShareCatCircle()
            }
            "live.downLoad" -> {
                actionListener?.onDownload()
            }
            "live.doShareCircle" -> {
                actionListener?.onShareFriendCircle()
            }
            "live.doShareFriend" -> {
                actionListener?.onShareFriend()
            }
            "live.doShareGroupChat" -> {
                actionListener?.onShareGroupChat()
            }
        }
    }


    override fun dismiss() {
        wkInsert?.dismiss()
    }

    interface ActionListener {
        fun onShareFriend()
        fun onShareFriendCircle()
        fun onShareGroupChat()
        fun onShareCatCircle()
        fun onDownload()
        fun onCancel()
    }
}
