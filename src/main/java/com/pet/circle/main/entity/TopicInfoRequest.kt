package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * A page of hot topics after the last one seen.
 */
@ActionValue("pet.ugc.app.topic.hot.page")
class TopicInfoRequest : PetLiveFeedApiModel() {
    var curPage: Int = 1
    var pageSize: Int = 10
    var lastTopicId: String? = null
    var type: Int? = null
}
