package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * A page of the users a user follows (MineService.queryFollowList).
 */
@ActionValue("pet.user.follow.list")
class UserFollowListRequest(
    var curPage: Int = 1,
    var pageSize: Int = 10,
    var userId: String? = null,
    var mainUserId: String? = null,
) : BaseApiModel()
