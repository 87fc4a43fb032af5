package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 发发详情
 */
@ActionValue("pet.user.app.getUserFeedDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserFeedDetailRequest(
    var userId: String? = null,
    var feedId: String? = null
) : PetLiveFeedApiModel()
