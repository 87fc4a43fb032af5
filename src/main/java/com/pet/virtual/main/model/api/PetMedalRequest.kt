package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The medals of a user; another user's when otherUserId is set (MineService.getMedals).
 */
@ActionValue("pet.user.medal.list")
class PetMedalRequest : BaseApiModel() {
    var otherUserId: String? = null
}
