package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * The follow relation between the user and another.
 */
@ActionValue("pet.social.app.user.relation.query")
class QueryRelationInfoRequest(
    var userId: String? = null,
    var targetUserId: String? = null
) : PetLiveFeedApiModel()
