package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Another user's profile as the signed-in user sees it (MineService.queryClientUserInfo).
 */
@ActionValue("pet.user.client.info.query")
class ClientUserInfoRequest(
    var userId: String? = null,
    var mainUserId: String? = null,
) : BaseApiModel()
