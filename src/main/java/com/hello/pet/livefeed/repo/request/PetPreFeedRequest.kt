package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 预投喂
 */
@ActionValue("pet.user.app.preFeed")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetPreFeedRequest(
    var catHouseId: String = "",
    var mockFeed: Int? = null,
    var timestamp: String? = null
) : PetLiveFeedApiModel()
