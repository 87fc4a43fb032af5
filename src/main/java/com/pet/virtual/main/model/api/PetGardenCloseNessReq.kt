package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The user's closeness with the garden's cats (MineService.getCatIntimacy).
 */
@ActionValue("pet.garden.cat.intimacy.query")
class PetGardenCloseNessReq : BaseApiModel()
