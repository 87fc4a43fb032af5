package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * A user's own profile; the signed-in user's without an id (MineService.userInfo).
 */
@ActionValue("pet.user.info.query")
class UserInfoRequest(
    var userId: String? = null,
) : BaseApiModel()
