package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * The circle's unread counts of the user.
 */
@ActionValue("pet.ugc.app.feed.unread.count")
class PetCircleUnReadNumRequest(
    var userId: String? = null
) : PetLiveFeedApiModel()
