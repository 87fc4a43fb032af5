package com.pet.circle.main.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * A page of a user's fans.
 */
@ActionValue("pet.social.app.user.fans.list")
class LikeFansListRequest(
    var curPage: Int = 1,
    var pageSize: Int = 10,
    var userId: String? = null
) : PetLiveFeedApiModel()
