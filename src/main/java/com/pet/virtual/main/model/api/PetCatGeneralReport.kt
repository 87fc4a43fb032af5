package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Reports a cat bubble the user acted on (MineService.generalReport).
 */
@ActionValue("pet.user.general.report")
class PetCatGeneralReport : BaseApiModel() {
    var userId: String? = null
    var businessType: Int? = null
    var businessId: String? = null
    var bubbleType: String? = null
}
