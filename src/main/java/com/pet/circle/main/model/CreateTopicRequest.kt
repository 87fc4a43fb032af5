package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Creates the topics the user typed that don't exist yet.
 */
@ActionValue("pet.ugc.app.topic.create")
class CreateTopicRequest : PetLiveFeedApiModel() {
    var userId: String? = null
    var topicList: List<String>? = null
}
