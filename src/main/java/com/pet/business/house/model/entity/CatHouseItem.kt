package com.pet.business.house.model.entity

/**
 * One cat house of the list: its id, name, address and distance from the user.
 */
class CatHouseItem {
    var id: String? = null
    var name: String? = null
    var address: String? = null
    var distance: String? = null
}
