/*
 * Request for the modalTrigger action; every field is nullable and null by default, so any field
 * left unset stays null.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 触发直播间弹窗
 */
@ActionValue("pet.user.app.modalTrigger")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockModalTriggerRequest : PetLiveFeedApiModel() {
    /**
     * The count and type fields are Int?, so an unset value is null rather than 0.
     */
    var openType: Int? = null
    var catHouseId: String? = null
    var modelName: String? = null
    var businessId: String? = null
    var liveRoomId: String? = null
    /**
     * Gift id and gift count are separate fields, both optional.
     */
    var giftId: String? = null
    var giftNum: Int? = null
    var messageType: Int? = null
    var rewardUserId: String? = null
}
