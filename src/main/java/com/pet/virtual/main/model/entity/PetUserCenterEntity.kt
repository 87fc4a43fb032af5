/*
 * Payload of getUserCenterDetail, with page modules, optional shield info and a nullable VIP flag.
 */
package com.pet.virtual.main.model.entity

class PetUserCenterEntity {

    var modules: ArrayList<Card>? = null
    var shieldInfo: ShieldInfo? = null
    var vipUser: Boolean? = null
}
