package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.getGuestRecommendList: the recommended users, as the card template takes them.
 */
class GuestRecommendResp {
    var records: ArrayList<HashMap<String, Any>>? = null
}
