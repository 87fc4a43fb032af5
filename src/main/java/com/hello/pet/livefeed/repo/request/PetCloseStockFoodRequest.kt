/*
 * Request for the closeStockFood action with a cat house id and a user id, both nullable and null
 * by default.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 关闭囤粮提示
 */
@ActionValue("pet.user.app.closeStockFood")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCloseStockFoodRequest : PetLiveFeedApiModel() {
    var catHouseId: String? = null
    var userId: String? = null
}
