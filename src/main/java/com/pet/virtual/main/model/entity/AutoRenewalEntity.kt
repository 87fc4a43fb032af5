package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.getAutoRenewal: status 0 when renewal can be turned on, 1 when it is on.
 */
class AutoRenewalEntity {
    var status: Int? = null
}
