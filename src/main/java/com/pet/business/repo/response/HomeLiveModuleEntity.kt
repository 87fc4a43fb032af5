package com.pet.business.repo.response

/**
 * One live cat house of the home page's live module.
 */
class HomeLiveModuleEntity {
    var cathouseId: String? = null
    var cathouseName: String? = null
    var liveDesc: String? = null
}
