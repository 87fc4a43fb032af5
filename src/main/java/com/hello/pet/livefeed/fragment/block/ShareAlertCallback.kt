package com.hello.pet.livefeed.fragment.block

import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.DynamicShareAlert
import io.rong.imkit.share.PetShareService
import io.rong.imkit.utils.ChatUbtUtils

class ShareAlertCallback(
        private val fragment: PetPictureBlockFragment,
        private val shareAlert: DynamicShareAlert
)  : IPetAlertCallback {
    override fun doAction(action: String, tData: Map<String, Any>?): Boolean {
        // Only the group-chat share action is handled; other actions do nothing here.
        if (action == "feed.doShareGroupChat") {
            ChatUbtUtils.trackButtonChatShareEvent("1", "1")

            PetShareService().doShare(fragment.context, fragment.mBlockRoomData?.catHouseId,
                    fragment.fetchUserId(), 4, fragment.mBlockRoomData?.businessId,
                    4, ShareAlertDismissAction(shareAlert))
        }
        // Always returns false, even after handling the group-chat share.
        return false
    }
}
