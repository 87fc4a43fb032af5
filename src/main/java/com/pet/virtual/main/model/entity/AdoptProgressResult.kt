package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.fetchAdoptProgress: the cat the user is adopting, if any.
 */
class AdoptProgressResult {
    var currentAdopt: HashMap<String, Any>? = null
}
