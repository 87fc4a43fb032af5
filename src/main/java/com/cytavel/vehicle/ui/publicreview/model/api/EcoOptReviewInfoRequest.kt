package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * Sends the answer chosen for a review question of an "ecotaxi" journey.
 */
@ActionValue("ecotaxi.review.optReviewInfo")
class EcoOptReviewInfoRequest {
    var journeyGuid: String? = null
    var positionCode: Int = 0
    var problemGuid: String? = null
    var problemStyle: String? = null
    var problemChoiceIndex: Int = -1
}
