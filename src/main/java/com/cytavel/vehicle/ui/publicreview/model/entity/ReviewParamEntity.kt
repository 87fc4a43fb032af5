package com.cytavel.vehicle.ui.publicreview.model.entity

/**
 * What identifies the review to fetch: the business, the order and the position in the trip.
 */
class ReviewParamEntity(
    val bizType: String,
    val orderGuid: String,
    val positionCode: Int,
    val userType: Int = 0,
    val journeyLineId: String? = null,
    val paxOrderIdList: List<String>? = null,
    val usedHelloNavigator: Boolean? = null,
    val source: Int? = null,
    val hitchRate: Int? = null,
    val packageId: String? = null
)
