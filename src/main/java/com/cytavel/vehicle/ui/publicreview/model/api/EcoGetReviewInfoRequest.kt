package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * Asks for the review question of an "ecotaxi" journey at a position of the trip.
 */
@ActionValue("ecotaxi.review.getReviewInfo")
class EcoGetReviewInfoRequest {
    var positionCode: Int = 0
    var journeyGuid: String? = null
}
