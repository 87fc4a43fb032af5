package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 取消预投喂
 */
@ActionValue("pet.user.app.cancelPreFeed")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetPreFeedCancelRequest(
    var catHouseId: String = "",
    var timestamp: String? = null
) : PetLiveFeedApiModel()
