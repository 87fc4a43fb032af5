package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Circle posts of a mode (recommended) or of one user.
 */
@ActionValue("pet.ugc.app.feed.page")
class PetCircleFeedListRequest(
    var userId: String? = null,
    var targetUserId: String? = null,
    var circleMode: String? = null,
    var pageSize: Int = 10,
    var lastId: String? = null
) : PetLiveFeedApiModel()
