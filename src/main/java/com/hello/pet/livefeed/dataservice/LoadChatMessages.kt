/*
 * Fetches a page of chat messages for a room and hands the outcome to actions posted through
 * runOnMain. It first makes sure the room has a message list and sets the room model's
 * msgUpdateState to 2. It then builds the request from the service's userId, the house id and the
 * page number. On success, ChatHistoryLoadedAction receives the response along with the list as it
 * stood before the call. On failure, FailedMessageListAction is posted and msgUpdateState is set
 * to 1.
 */
package com.hello.pet.livefeed.dataservice

import android.text.TextUtils
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.repo.request.BlockRoomMessageListRequest
import com.hello.pet.support.servicemanager.checkResponseSuccess
import com.cytavel.networking.http.core.awaitHiResponse

internal suspend fun BlockDataService.loadChatMessages(
    room: BlockRoomData,
    roomModel: BlockCacheModel,
    houseId: String,
    numberOfPage: Int,
    roomData: BlockRoomData?,
    callback: (PetLoadingState, MutableList<BlockChatMessageItemData>?) -> Unit
) {
    if (room.messageList == null) {
        room.messageList = ArrayList()
    }
    val oldTime = room.messageList
    roomModel.msgUpdateState = 2
    val request = BlockRoomMessageListRequest(userId, houseId, numberOfPage)

    //单灯详情请求参数改变
    roomData?.tvDetail?.liveRoomId?.run {
        if (!TextUtils.isEmpty(this)) {
            request.liveRoomId = roomData?.tvDetail?.liveRoomId ?: ""
            request.id = ""
            request.userId = ""
            request.action = "pet.user.facade.liveRoom.getMessageList"
        }
    }
    // When messages are already present, the id of the first one is sent as msgId; an empty list
    // sends none.
    oldTime?.takeIf { it.isNotEmpty() }?.let {
        request.msgId = it[0].id
    }
    val call = liveFeedService.fetchBlockRoomMessageList(request)
    val response = call.awaitHiResponse()

    if (response.checkResponseSuccess()) {
        runOnMain(ChatHistoryLoadedAction(response, roomModel, oldTime, callback, this))
    } else {
        runOnMain(FailedMessageListAction(callback))
        roomModel.msgUpdateState = 1
    }
}
