/*
 * One page of a live room's message history parsed from JSON; messageList is null when the answer
 * leaves it out.
 */
package com.hello.pet.livefeed.repo.response

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 直播间历史消息列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockRoomMessageListResponse {
    var messageList: ArrayList<BlockChatMessageItemData>? = null
    /** 1 已是最后一页 */
    var isLastPage: Int? = null
}
