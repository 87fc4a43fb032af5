package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The user centre's cards: page type 1 for the own page, 2 for a guest's (MineService.getUserCenterDetail).
 */
@ActionValue("pet.user.center.detail")
class PetUserCenterReq : BaseApiModel() {
    var userPageType: Int? = null
    var guestUserId: String? = null
}
