package com.hello.pet.livefeed.repo.response

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 点赞
 */
@ActionValue("pet.ugc.app.feed.prefer")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockFeedPreferRequest(
    var postsId: String? = null,
    var postsUserId: String? = null
) : PetLiveFeedApiModel()
