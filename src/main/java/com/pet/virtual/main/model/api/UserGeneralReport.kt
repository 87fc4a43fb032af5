package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Reports that the user has seen their new fans (MineService.generalReport).
 */
@ActionValue("pet.user.general.report")
class UserGeneralReport : BaseApiModel() {
    var userId: String? = null
}
