package com.pet.virtual.main.service.model

/**
 * Answer of MineService.catApplyMaoMaoXia: which carer application the user may make, as a type.
 */
class ProviderApplyAuthResponse {
    var providerEventType: Int? = null
}
