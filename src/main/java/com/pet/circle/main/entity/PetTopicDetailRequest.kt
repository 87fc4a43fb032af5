/*
 * Request body naming, through its id, the one topic whose detail the server should return.
 */
package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * One topic's detail.
 */
@ActionValue("pet.ugc.app.topic.detail")
class PetTopicDetailRequest : PetLiveFeedApiModel() {
    var id: String? = null
}
