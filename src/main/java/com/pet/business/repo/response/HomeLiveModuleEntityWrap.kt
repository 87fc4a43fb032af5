package com.pet.business.repo.response

/**
 * The home page's live module: the cat houses live now and whether the user subscribes to any.
 */
class HomeLiveModuleEntityWrap {
    var hasSubscribe: Boolean? = null
    var houses: List<HomeLiveModuleEntity>? = null
}
