/*
 * Request for liveRoom.sendGiftMessage; its gift, room and message fields match those of
 * BlockModalTriggerRequest by name.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 直播间送礼消息
 */
@ActionValue("pet.user.facade.liveRoom.sendGiftMessage")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetLiveGiftSendMsgRequest : PetLiveFeedApiModel() {
    var giftId: String? = null
    /**
     * Holds a single gift id and count, unlike the gift list in PetLiveGiveGiftRequest.
     */
    var giftNum: Int? = null
    var rewardUserId: String? = null
    var liveRoomId: String? = null
    var businessId: String? = null
    var messageType: Int? = null
}
