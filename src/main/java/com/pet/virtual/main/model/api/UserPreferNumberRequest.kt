package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * How many likes and posts a user has (MineService.queryUserPreferNumber).
 */
@ActionValue("pet.user.prefer.number")
class UserPreferNumberRequest(
    var userId: String? = null,
) : BaseApiModel()
