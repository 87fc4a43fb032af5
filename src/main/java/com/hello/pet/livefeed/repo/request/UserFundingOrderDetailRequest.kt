/*
 * Request for getFundingOrderDetail; the funding id comes through the constructor, and the user,
 * location and refresh flag are set afterward.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 宠基订单详情
 */
@ActionValue("pet.user.app.getFundingOrderDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserFundingOrderDetailRequest(
    var fundingId: String? = null
) : PetLiveFeedApiModel() {
    var userId: String? = null
    var latitude: Double? = null
    /**
     * Coordinates are Double? and stay null until set.
     */
    var longitude: Double? = null
    var onlyRefresh: Int? = null
}
