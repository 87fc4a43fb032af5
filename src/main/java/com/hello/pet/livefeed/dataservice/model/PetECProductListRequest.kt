/*
 * Asks, through the action named in @ActionValue, for a live room's product list. The user, cat
 * house and room ids are nullable and start unset.
 */
package com.hello.pet.livefeed.dataservice.model

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 电商直播间商品列表
 */
@ActionValue("pet.ecommerce.live.productList")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetECProductListRequest : PetLiveFeedApiModel() {
    var userId: String? = null
    var catHouseId: String? = null
    var liveRoomId: String? = null
}
