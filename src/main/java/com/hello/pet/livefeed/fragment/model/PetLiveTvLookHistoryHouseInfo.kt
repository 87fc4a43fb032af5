/*
 * Mutable holder for one cat house in viewing history; every field is nullable, and subscription
 * defaults to false.
 */
package com.hello.pet.livefeed.fragment.model

class PetLiveTvLookHistoryHouseInfo(

    var liveRoomId: String? = null,
    var catHouseId: String? = null,
    var catHouseName: String? = null,
    var catHouseAvatar: String? = null,
    var isSubscribe: Boolean? = false

)
