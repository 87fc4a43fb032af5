/*
 * Receives actions from a block's dynamic share alert. A group-chat share first records a chat
 * share button event tagged with shareSource. It then starts PetShareService with the block's cat
 * house and business ids and a dismiss action bound to the same alert. A download action runs the
 * optional download lambda, if one was supplied.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.DynamicShareAlert
import io.rong.imkit.share.PetShareService
import io.rong.imkit.utils.ChatUbtUtils

//block分享弹窗回调（视频block另有下载按钮事件）
class ShareAlertCallback(
        private val fragment: PetBaseBlockFragment,
        private val blockRoomData: BlockRoomData?,
        private val shareAlert: DynamicShareAlert,
        private val shareSource: String = "1",
        private val downLoad: (() -> Unit)? = null
)  : IPetAlertCallback {
    override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
        // Only the group-chat share and the download actions are handled; other actions do nothing here.
        if (action == "feed.doShareGroupChat") {
            ChatUbtUtils.trackButtonChatShareEvent("1", shareSource)

            // requireContext throws if the fragment is detached, so the share only starts while it
            // is attached.
            PetShareService().doShare(fragment.requireContext(), blockRoomData?.catHouseId,
                    fragment.fetchUserId(), 4, blockRoomData?.businessId,
                    4, ShareAlertDismissAction(shareAlert))
        } else if (action == "feed.downLoad") {
            //下载
            downLoad?.invoke()
        }
        // false is returned for handled and unhandled actions alike.
        return false
    }
}
