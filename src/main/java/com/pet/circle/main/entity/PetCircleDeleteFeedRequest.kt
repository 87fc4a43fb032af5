package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Deletes one of the user's posts.
 */
@ActionValue("pet.ugc.app.feed.delete")
class PetCircleDeleteFeedRequest(
    var postsId: String? = null
) : PetLiveFeedApiModel()
