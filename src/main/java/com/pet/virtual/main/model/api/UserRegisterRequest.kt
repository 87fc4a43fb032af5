package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Signs the user up to the pet community (MineService.userRegister).
 */
@ActionValue("pet.user.register")
class UserRegisterRequest : BaseApiModel()
