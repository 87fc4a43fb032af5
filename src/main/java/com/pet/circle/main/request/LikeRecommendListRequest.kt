package com.pet.circle.main.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Users recommended to follow on the likes page.
 */
@ActionValue("pet.social.app.user.recommend.list")
class LikeRecommendListRequest(
    var curPage: Int = 1,
    var pageSize: Int = 10,
    var userId: String? = null
) : PetLiveFeedApiModel()
