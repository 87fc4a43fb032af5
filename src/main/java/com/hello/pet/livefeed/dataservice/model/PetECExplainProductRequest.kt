/*
 * Holds the request for the action named in @ActionValue, built on PetLiveFeedApiModel. The user,
 * cat house and live room ids all start null and stay nullable.
 */
package com.hello.pet.livefeed.dataservice.model

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 电商直播间讲解中的商品
 */
@ActionValue("pet.ecommerce.live.explainProduct")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetECExplainProductRequest : PetLiveFeedApiModel() {
    var userId: String? = null
    var catHouseId: String? = null
    var liveRoomId: String? = null
}
