/*
 * Request for liveRoom.giveGift, which sends a list of LiveGift entries along with three string
 * fields.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 直播间送礼
 */
@ActionValue("pet.user.facade.liveRoom.giveGift")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetLiveGiveGiftRequest : PetLiveFeedApiModel() {
    var liveRondaId: String? = null
    var source: String? = null
    var businessKey: String? = null
    /**
     * Each entry carries its own id, coin value and count.
     */
    var gifts: MutableList<LiveGift>? = null
}
