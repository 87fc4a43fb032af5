package com.pet.virtual.main.model.entity

/**
 * One followed cat house of the subscription list, as its card shows it.
 */
class PetSubscribeItem {
    var url: String? = null
    var catHouseId: String = ""
    var catHouseName: String? = null
    var distance: String? = null
    var subscribeNumber: Int? = null
    var subscribeTime: String? = null
    var status: Int? = null
    var feedCount: Int? = null
}
