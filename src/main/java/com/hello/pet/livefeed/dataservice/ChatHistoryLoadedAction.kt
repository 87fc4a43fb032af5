/*
 * Handles a loaded page of chat history for a cached room. It records the page size, reports each
 * message when a held list is given, and passes the page to the callback with a loading state. It
 * then prepends the page to that held list. The room's msgUpdateState is reset to 0 even when the
 * response has no data.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.chat.ChatMessageCenter
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.repo.response.BlockRoomMessageListResponse
import com.cytavel.networking.http.core.HiResponse

internal class ChatHistoryLoadedAction(
  private val result: HiResponse<BlockRoomMessageListResponse?>,
  private val roomModel: BlockCacheModel,
  private val alreadyList: ArrayList<BlockChatMessageItemData>?,
  private val callback: (PetLoadingState, MutableList<BlockChatMessageItemData>?) -> Unit,
  private val service: BlockDataService
) : () -> Unit {
  override fun invoke() {
    if (result.data != null) {
      // The page size is set once, from the first page that has data; a missing message list falls
      // back to 20.
      if (roomModel.messagePageSize == 0) {
        roomModel.messagePageSize = result.data?.messageList?.size ?: 20
      }
      val history = result.data?.messageList
      if (alreadyList != null) {

        result.data?.messageList?.forEach {
          service.reportChatMessage(it)
        }
        // The page is rebuilt through ChatMessageCenter only while the held list has 20 or fewer
        // items.
        if (alreadyList.size <= 20) {
          if (history != null) {
            result.data?.messageList = ArrayList()
            ChatMessageCenter.addAllMessages(result.data?.messageList!!,history)
          }
        }
      }
      // An isLastPage of 1 maps to LAST_PAGE_DATA, and any other value maps to SUCCESS.
      if (result.data?.isLastPage == 1) {
        callback.invoke(PetLoadingState.LAST_PAGE_DATA, result.data?.messageList)
      } else {
        callback.invoke(PetLoadingState.SUCCESS, result.data?.messageList)
      }
      val resultList = result.data?.messageList
      if (resultList != null) {
        if (alreadyList != null) {
          // This runs after the callback, so the callback sees the held list without this page.
          alreadyList.addAll(0, resultList)
        }
      }
    }
    roomModel.msgUpdateState = 0
  }
}
