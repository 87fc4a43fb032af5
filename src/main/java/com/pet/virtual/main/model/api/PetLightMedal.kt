package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Lights a claw-mark medal (MineService.lightMedal).
 */
@ActionValue("pet.user.claw.mark.light")
class PetLightMedal : BaseApiModel()
