package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * Sends the answer chosen for a review question of an order.
 */
@ActionValue("public.review.optReviewInfo")
class OptReviewInfoRequest {
    var orderGuid: String? = null
    var qid: String? = null
    var selectIndex: Int = -1
    var problemStyle: String? = null
    var positionCode: Int = 0
    var userType: Int = 0
    var journeyLineId: String? = null
    var paxOrderIdList: List<String>? = null
    var source: Int? = null
    var hitchRate: Int? = null
    var packageId: String? = null
}
