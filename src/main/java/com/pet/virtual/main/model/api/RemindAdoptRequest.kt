package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Reminds the user to adopt a cat (MineService.remindAdoptPet).
 */
@ActionValue("pet.user.adopt.remind")
class RemindAdoptRequest : BaseApiModel()
