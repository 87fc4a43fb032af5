package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.utils.MediaSaveHelper
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.ShareAlertDialog
import io.rong.imkit.share.PetShareService
import io.rong.imkit.utils.ChatUbtUtils
import kotlin.jvm.internal.Ref

//block分享弹窗回调（包含下载按钮事件）
internal class ShareAlertCallback(
    private val fragment: PetVideoBlockFragment,
    private val shareAlert: Ref.ObjectRef<ShareAlertDialog>
) : IPetAlertCallback {
    /**
     * Always returns false whatever the action, and unknown actions do nothing.
     */
    override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
        if (action == "feed.doShareGroupChat") {
            ChatUbtUtils.trackButtonChatShareEvent("1", "2")
            PetShareService().doShare(
                fragment.context,
                fragment.mBlockRoomData?.catHouseId,
                fragment.fetchUserId(),
                4,
                fragment.mBlockRoomData?.businessId,
                4
            ) {
                // The dialog is dismissed only from the doShare completion, so shareAlert.element
                // must be set before this action can fire.
                shareAlert.element.dismiss()
            }
        } else if (action == "feed.downLoad") {
            //下载
            if (fragment.mDetailData != null && fragment.mDetailData?.videos != null) {
                // Only the first video is saved. A null url goes on as an empty string to both the
                // save and the tracking call.
                val detail = fragment.mDetailData?.videos!![0]
                fragment.activity?.let {
                    //下载
                    MediaSaveHelper(it, detail?.url ?: "").saveMedia()
                    //记录埋点
                    fragment.clickDownLoadEvent(detail?.url ?: "")
                }
            }
        }
        return false
    }
}
