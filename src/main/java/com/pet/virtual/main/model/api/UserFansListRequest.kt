package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * A page of a user's fans (MineService.queryFansList).
 */
@ActionValue("pet.user.fans.list")
class UserFansListRequest(
    var curPage: Int = 1,
    var pageSize: Int = 10,
    var userId: String? = null,
    var mainUserId: String? = null,
) : BaseApiModel()
