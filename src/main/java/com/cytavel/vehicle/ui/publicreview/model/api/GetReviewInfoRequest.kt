package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * Asks for the review question of an order at a position of the trip.
 */
@ActionValue("public.review.getReviewInfo")
class GetReviewInfoRequest {
    var orderGuid: String? = null
    var positionCode: Int = 0
    var userType: Int = 0
    var journeyLineId: String? = null
    var paxOrderIdList: List<String>? = null
    var usedHelloNavigator: Boolean? = null
    var source: Int? = null
    var hitchRate: Int? = null
    var packageId: String? = null
}
