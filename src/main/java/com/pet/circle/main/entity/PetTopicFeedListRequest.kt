package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Posts of one topic.
 */
@ActionValue("pet.ugc.app.topic.feed.page")
class PetTopicFeedListRequest(
    var userId: String? = null,
    var topicId: String? = null,
    var pageSize: Int = 10,
    var lastId: String? = null,
    var sortType: Int? = null
) : PetLiveFeedApiModel()
