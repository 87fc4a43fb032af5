package com.hello.pet.livefeed.dialog

import android.app.Activity
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.alert.wukong.AbstractWuKongAlert
import com.hello.pet.support.alert.wukong.model.DynamicShareData

/**
 * Shares a live chat message's picture or video: the WuKong share card gets the share settings
 * and the message's media (type 1 picture, 2 video; its url and cover).
 */
class PetShareDialog(
    activity: Activity,
    message: BlockChatMessageItemData,
    shareData: DynamicShareData
) : AbstractWuKongAlert() {

    init {
        val data = shareData.toHashMap()
        data["mediaType"] = message.mediaInfo?.type
        data["mediaUrl"] = message.mediaInfo?.url
        data["mediaCover"] = message.mediaInfo?.cover
        initLoader(activity, AlertPreloader.getInstance().getUrl(KEY), data)
    }

    override fun show() = waitAlertReady { ready ->
        if (ready) {
            wkInsert?.show()
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    companion object {
        const val KEY = "live_media_share"
    }
}
