package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 发发的动态数据（点赞、评论数）
 */
@ActionValue("pet.user.app.getUserFeedData")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserFeedDataRequest(
    var userId: String? = null,
    var feedId: String? = null
) : PetLiveFeedApiModel()
