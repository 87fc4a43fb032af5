package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * A page of users recommended to follow (MineService.queryRecommendList).
 */
@ActionValue("pet.user.recommend.list")
class UserRecommendListRequest(
    var curPage: Int = 1,
    var pageSize: Int = 10,
    var userId: String? = null,
) : BaseApiModel()
