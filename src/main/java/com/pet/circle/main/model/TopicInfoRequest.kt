package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Topics whose names contain what the user types.
 */
@ActionValue("pet.ugc.app.topic.list")
class TopicInfoRequest : PetLiveFeedApiModel() {
    var type: Int? = null
    var pageSize: Int = 30
    var fuzzyName: String? = null
}
